/*
 * Both names default to the empty string, not null, until they are set.
 */
package oracle.sysman.emo.adm.schema;

import oracle.sysman.emSDK.admObj.Attributes;

/**
 * The attributes of a schema object start with its schema and name, which its initializer reads
 * it by; SchemaObject puts them there before the object is read.
 */
public class SchemaObjectAttributes extends Attributes
{
  public String schemaName = "";
  public String name = "";
}
