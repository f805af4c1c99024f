package oracle.sysman.emo.adm.instance.scheduler;
import java.util.ResourceBundle;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emo.adm.schema.SchemaObject;

public class Job extends SchemaObject
{

  private ResourceBundle getBundle(String baseName)
  {
    return ResourceBundle.getBundle(baseName, getLocale());
  }

  public StringBuffer getNewArgEditSQLs()
  {
    StringBuffer sb = new StringBuffer();
    String jobName = (new StringBuffer()).append(BeanUtils.addQuotes(getSchemaName())).append(".").append(BeanUtils.addQuotes(getName())).toString();
    JobAttributes currentAttrs = (JobAttributes)getCurrentAttributes();
    JobAttributes originalAttrs = (JobAttributes)getOriginalAttributes();
    GenDataObjectList originalArgs = originalAttrs.m_progArgList;
    GenDataObjectList currentArgs = currentAttrs.m_progArgList;
    int originalCount = originalArgs.getMax();
    int currentCount = currentArgs.getMax();
    boolean argsChanged = false;
    boolean argReset = false;
    boolean cmdTypeIsOne = "1".equals(getCmdType());
    for(int origIdx = 0; origIdx < originalCount; origIdx++)
    {
      DictionaryData origArg = (DictionaryData)originalArgs.getActualItem(origIdx);
      String origName = (String)origArg.selectValue(null, "name");
      String origOrder = (String)origArg.selectValue(null, "order");
      String origValue = (String)origArg.selectValue(null, "argVal");
      String origUseDefault = (String)origArg.selectValue(null, "use_default");
      boolean found = false;
      boolean unchanged = false;
      // Match the original argument by position first, otherwise by name,
      // and mark it as unchanged ("state" = "s") when its value is the same.
      for(int curIdx = 0; curIdx < currentCount; curIdx++)
      {
        DictionaryData curArg = (DictionaryData)currentArgs.getActualItem(curIdx);
        String curName = (String)curArg.selectValue(null, "name");
        String curOrder = (String)curArg.selectValue(null, "order");
        String curValue = (String)curArg.selectValue(null, "argVal");
        String curUseDefault = (String)curArg.selectValue(null, "use_default");
        if(origOrder != null && !origOrder.equals("") && origOrder.equals(curOrder))
        {
          found = true;
          // For cmd type "1", both sides using the default counts as unchanged. Otherwise the
          // values must be equal, where two nulls also count as equal. A switch from use_default
          // "FALSE" to "TRUE" is never unchanged, even when the values match.
          if((cmdTypeIsOne && "TRUE".equals(origUseDefault) && origUseDefault.equals(curUseDefault) || curValue == origValue || curValue != null && curValue.equals(origValue) || origValue != null && origValue.equals(curValue)) && (!cmdTypeIsOne || !"FALSE".equals(origUseDefault) || !"TRUE".equals(curUseDefault)))
          {
            // The mark is written into the current argument itself. The two loops below read it
            // back, and only unmarked arguments produce set statements.
            curArg.put("state", "s");
            unchanged = true;
          } break;
        }
        // The name is tried only when the position did not match. An original with no name skips
        // this current entry and goes on to the next one.
        if(origName == null || origName.equals("") || !origName.equals(curName))
        {
          continue;
        }
        found = true;
        if((cmdTypeIsOne && "TRUE".equals(origUseDefault) && origUseDefault.equals(curUseDefault) || curValue == origValue || curValue != null && curValue.equals(origValue) || origValue != null && origValue.equals(curValue)) && (!cmdTypeIsOne || !"FALSE".equals(origUseDefault) || !"TRUE".equals(curUseDefault)))
        {
          curArg.put("state", "s");
          unchanged = true;
        }
        break;
      }

      // A reset is emitted for an original that has no counterpart or whose value changed.
      // Originals that used the default had no value set, so they get no reset.
      if(!found || found && !unchanged)
      {
        // Position takes precedence, so an argument with both an order and a name is reset by
        // position only.
        if(origOrder != null && !origOrder.equals(""))
        {
          if(!"TRUE".equals(origUseDefault))
          {
            sb.append("  sys.dbms_scheduler.reset_job_argument_value( job_name => '");
            sb.append(jobName);
            sb.append("', argument_position => '");
            sb.append(addQuote(origOrder));
            sb.append("'); ");
            argReset = true;
          }
        } else
        if(origName != null && !origName.equals("") && !"TRUE".equals(origUseDefault))
        {
          sb.append("  sys.dbms_scheduler.reset_job_argument_value( job_name => '");
          sb.append(jobName);
          sb.append("', argument_name => '");
          sb.append(addQuote(origName));
          sb.append("'); ");
          argReset = true;
        }
      }
    }

    // Stops at the first unmarked argument, which is enough to show that the count must be
    // rewritten.
    for(int idx = 0; idx < currentCount && !argsChanged; idx++)
    {
      DictionaryData curArg = (DictionaryData)currentArgs.getActualItem(idx);
      String state = (String)curArg.selectValue(null, "state");
      if(state == null)
      {
        argsChanged = true;
      }
    }

    // number_of_arguments is set only when m_programType is not "1". With no current arguments it
    // is set to 0 only if something was reset or the original m_programType was "1".
    if(!"1".equals(currentAttrs.m_programType))
    {
      if(currentCount > 0)
      {
        if(argsChanged)
        {
          sb.append(getEAttrSQLVal(jobName, "number_of_arguments", (new StringBuffer()).append(currentCount).append("").toString()));
        }
      } else
      if(argReset || "1".equals(originalAttrs.m_programType))
      {
        sb.append(getEAttrSQLVal(jobName, "number_of_arguments", "0"));
      }
    }
    // Set statements come after the resets and the count, so resetting a position cannot wipe a
    // value set for that same position.
    for(int idx = 0; idx < currentCount; idx++)
    {
      DictionaryData curArg = (DictionaryData)currentArgs.getActualItem(idx);
      String state = (String)curArg.selectValue(null, "state");
      if(state == null)
      {
        sb.append(getArgValSQL(curArg));
      }
    }

    return sb;
  }

  /**
   * Returns "" when a type-"1" argument uses its default, when its position or name is empty, or
   * when its value is null. Example: order "2" with value "it's" gives argument_position => '2',
   * argument_value => 'it''s'.
   */
  public String getArgValSQL(DictionaryData dictionarydata)
  {
    String jobName = (new StringBuffer()).append(BeanUtils.addQuotes(getSchemaName())).append(".").append(BeanUtils.addQuotes(getName())).toString();
    boolean byPosition = true;
    String argId = null;
    String argValue = null;

    String name = (String)dictionarydata.selectValue(null, "name");
    String order = (String)dictionarydata.selectValue(null, "order");
    String value = (String)dictionarydata.selectValue(null, "argVal");
    if("1".equals(getProgramType()))
    {
      String useDefault = (String)dictionarydata.selectValue(null, "use_default");
      if("TRUE".equals(useDefault))
      {
        return "";
      }
      // Type "1" arguments are addressed by name when they have one. All other program types
      // always go by position.
      if(name == null || name.equals(""))
      {
        byPosition = true;
        argId = order;
      } else
      {
        byPosition = false;
        argId = name;
      }
    } else
    {
      byPosition = true;
      argId = order;
    }
    if(byPosition)
    {
      if(order == null || order.equals(""))
      {
        return "";
      }
    } else
    if(name == null || name.equals(""))
    {
      return "";
    }
    if(value == null)
    {
      return "";
    }
    argValue = value;
    if(byPosition)
    {
      return (new StringBuffer()).append("  sys.dbms_scheduler.set_job_argument_value( job_name => '").append(jobName).append("', argument_position => '").append(addQuote(argId)).append("', argument_value => '").append(addQuote(argValue)).append("'); ").toString();
    } else
    {
      return (new StringBuffer()).append("  sys.dbms_scheduler.set_job_argument_value( job_name => '").append(jobName).append("', argument_name => '").append(addQuote(argId)).append("', argument_value => '").append(addQuote(argValue)).append("'); ").toString();
    }
  }

  /**
   * Doubles each single quote so the text fits inside a quoted SQL literal, for example "a'b"
   * becomes "a''b". A null input is returned as null.
   */
  private String addQuote(String s)
  {
    if(s == null)
    {
      return s;
    }
    StringBuffer stringbuffer = new StringBuffer();
    int len = s.length();
    int start = 0;
    for(int idx = start; idx < len; idx++)
    {
      char c = s.charAt(idx);
      stringbuffer.append(c);
      if(c == '\'')
      {
        stringbuffer.append('\'');
      }
    }

    return stringbuffer.toString();
  }

  /**
   * The value is appended without quotes, so the caller must pass ready literal text such as "0".
   */
  private String getEAttrSQLVal(String jobName, String attribute, String value)
  {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("  sys.dbms_scheduler.set_attribute(name =>'");
    stringbuffer.append(jobName);
    stringbuffer.append("', attribute=>'");
    stringbuffer.append(attribute);
    stringbuffer.append("', value=>");
    stringbuffer.append(value);
    stringbuffer.append("); ");
    return stringbuffer.toString();
  }

  /**
   * Emits one bind placeholder for valueCount 1 and two for valueCount 2.
   */
  private String getEAttrSQL(String jobName, String attribute, int valueCount)
  {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("  sys.dbms_scheduler.set_attribute(name =>'");
    stringbuffer.append(jobName);
    stringbuffer.append("', attribute=>'");
    stringbuffer.append(attribute);
    stringbuffer.append("', value=> ?");
    if(valueCount == 1)
    {
      stringbuffer.append("); ");
    } else
    if(valueCount == 2)
    {
      stringbuffer.append(",value2=> ?); ");
    }
    return stringbuffer.toString();
  }

  private String getEAttrNullSQL(String jobName, String attribute)
  {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("  sys.dbms_scheduler.set_attribute_null(name=>'");
    stringbuffer.append(jobName);
    stringbuffer.append("',  attribute=>'");
    stringbuffer.append(attribute);
    stringbuffer.append("'); ");
    return stringbuffer.toString();
  }

  private String enaDisableJob(String jobName, boolean enable)
  {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("  sys.dbms_scheduler.");
    if(enable)
    {
      stringbuffer.append("enable('");
    } else
    {
      stringbuffer.append("disable('");
    }
    stringbuffer.append(jobName);
    stringbuffer.append("'); ");
    return stringbuffer.toString();
  }

}
