package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.adm.util.SearchKeyUtils;
import oracle.sysman.db.rsc.inst.JobsMsg;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.util.jdbc.JDBCUtil;

public class Job extends SchemaObject
{
	/**
	 * Null until getProgramList first runs; the block size, maximum and start methods below need
	 * it built.
	 */
	private GenDataObjectList m_programList = null;
	private String m_programOwner = "";
	private String m_programName = "";
	/**
	 * 1-based page number of the program list, reset to 1 on every new search.
	 */
	private int m_programVal = 1;
	/**
	 * Starts true so the first getProgramList call runs the query.
	 */
	private boolean m_bNewProgSearch = true;

	/**
	 * The class, procedure and chain fields below follow the same pattern as the program fields.
	 */
	private GenDataObjectList m_classList = null;
	private String m_className = "";
	private int m_classVal = 1;
	private boolean m_bNewClassSearch = true;

	private GenDataObjectList m_procList = null;
	private String m_procOwner = "";
	private String m_procName = "";
	private int m_procVal = 1;
	private boolean m_bNewProcSearch = true;

	private GenDataObjectList m_chainList = null;
	private String m_chainOwner = "";
	private String m_chainName = "";
	private int m_chainVal = 1;
	private boolean m_bNewChainSearch = true;



	/******************************************************************
	 * Getters/Setters/Helpers for Program LOV Popup Window start here*
	 ******************************************************************/
	public String getProgURL(PageInfo a_pi)
	{
		HttpServletRequest request = a_pi.getServletRequest();
		Map params = new HashMap();
		String page_state = "create";

		// Only edit mode adds sname and oname for the job being edited; create mode sends neither.
		if (!isCreating())
		{
			page_state = "edit";
			params.put("sname", getSchemaName());
			params.put("oname", getJobName());
		}
		// Each popup builder uses its own event against the same job URL: selProgramName,
		// selClassName, selProcName or selChainName.
		params.put("event", "selProgramName");
		params.put("state", page_state);
		String pathInfo = URLUtil.getURL("job", params, null, true);
		StringBuffer scriptBuf = new StringBuffer();
		// The trailing return false makes the click handler cancel the link's default navigation,
		// so only the popup opens.
		scriptBuf
				.append("javascript:openWindow(window, '")
				.append(ParamUtil.appendParams(pathInfo, "target,type",
						request)).append("',")
				.append("'lovWindow',").append("{width:700, height:500},")
				.append("true,")
				.append("'dialog',").append("myCallBack);")
				.append("return false;");
		return scriptBuf.toString();
	}


	/**
	 * Getter for the Program Owner text box.
	 *
	 * @return The Program Owner
	 */
	public String getProgramOwner()
	{
		return m_programOwner;
	}

	/**
	 * Setter for the Program Owner Text box.
	 *
	 * @param a_owner The Program Owner.
	 */
	public void setProgramOwner(String a_owner)
	{
		m_programOwner = a_owner;
	}

	/**
	 * Getter for the Program Name text box.
	 *
	 * @return The Program Name
	 */
	public String getProgramName()
	{
		return m_programName;
	}

	/**
	 * Setter for the Program Name Text box.
	 *
	 * @param a_name The Program Name.
	 */
	public void setProgramName(String a_name)
	{
		m_programName = a_name;
	}



	/**
	 * Getter for the program list page number.
	 */
	public int getProgramVal()
	{
		return m_programVal;
	}

	/**
	 * Getter for the program list minimum page number.
	 */
	public int getProgramMinValue()
	{
		// Pages are numbered from 1, matching m_programVal.
		return 1;
	}

	/**
	 * Getter for the program list block size.
	 */
	public int getProgramBlockSize()
	{
		return m_programList.getBlockSize();
	}

	/**
	 * Getter for the program list maximum page number.
	 */
	public int getProgramMaxValue()
	{
		return m_programList.getMax();
	}

	/**
	 * Sets program list searching flag.
	 *
	 * @param a_flag Whether a new search is required.
	 */
	public void setProgramSearch(boolean a_flag)
	{
		m_bNewProgSearch = a_flag;
	}

	/**
	 * Sets program list pager page start.
	 *
	 * @param a_page The new page number.
	 */
	public void setProgramStart(int a_page)
	{
		int blockSize = m_programList.getBlockSize();
		// The start only moves when getMax exceeds the block size of 25; with fewer rows only the
		// page number is recorded. m_programList must already exist here, so getProgramList has to
		// run first or this throws NullPointerException.
		if (m_programList.getMax() > blockSize)
			m_programList.setStart(a_page - 1);
		m_programVal = a_page;
	}


	/**
	 * Getter for the program list data.
	 */
	public DataObjectList getProgramList()
	{
		//Only look in the dataobject list if a new search is not required.
		if (m_programList != null && !m_bNewProgSearch)
			return m_programList;

		// A fresh search always starts back on page 1, whatever page the previous results were
		// showing.
		m_programVal = 1;

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		m_programList = new GenDataObjectList();

		try
		{
			// No ORDER BY, so rows arrive in whatever order the database returns them.
			pstmt = getEMConnection()
					.prepareStatement(
							" SELECT owner, program_name FROM all_scheduler_programs WHERE owner like ?"+
							" AND program_name like ?");
			// An empty or null owner binds "%", which makes this LIKE condition match every owner.
			// Only non-empty text goes through convertSearchKey.
			if (m_programOwner != null && !m_programOwner.equals(""))
				pstmt.setString(1, SearchKeyUtils
						.convertSearchKey(m_programOwner));
			else
				pstmt.setString(1, "%");
			if (m_programName != null && !m_programName.equals(""))
				pstmt.setString(2, SearchKeyUtils
						.convertSearchKey(m_programName));
			else
				pstmt.setString(2, "%");
			rs = pstmt.executeQuery();

			while (rs != null && rs.next())
			{
				// Column reads follow the SELECT order, owner then name, so reordering the query
				// needs the same change here.
				int col = 1;
				DictionaryData ddata = new DictionaryData();
				ddata.put("owner", rs.getString(col++));
				ddata.put("name", rs.getString(col++));
				m_programList.addItem(ddata);
			}
		}
		catch (SQLException s)
		{
		}

		finally
		{
			// Runs on success and after a SQLException, so the statement and result set are closed
			// either way.
			JDBCUtil.close(pstmt, rs);
		}

		m_programList.setBlockSize(25);
		// setStart receives the 1-based page number minus one. Here page 1 gives setStart(0), and
		// a later setProgramStart(3) gives setStart(2).
		m_programList.setStart(m_programVal - 1);
		// Clearing the flag makes later calls return this cached list until setProgramSearch(true)
		// is called. This holds even when the query failed and the list is empty or holds only the
		// rows read before the failure.
		m_bNewProgSearch = false;
		return m_programList;
	}

	/**
	 * Getter for the program list column formats.
	 */
	public DataObjectList getProgramColFormats()
	{
		// attributes for the two columns
		GenDataObjectList fmts = new GenDataObjectList(false);

		// 1: program list owner column
		DictionaryData cfmt = new DictionaryData();
		// Two columns of 50% each add up to the full width. Their order must match the owner then
		// name order of the headers and of the row keys.
		cfmt.put("columnDataFormat", "textFormat");
		cfmt.put("width", "50%");
		fmts.addItem(cfmt);

		// 2: program list name column
		cfmt = new DictionaryData();
		cfmt.put("columnDataFormat", "textFormat");
		cfmt.put("width", "50%");
		fmts.addItem(cfmt);

		return fmts;
	}

	/**
	 * Getter for the program list column headers.
	 */
	public DataObjectList getProgramColHeader()
	{
		Class messageClass = null;
		ResourceBundle msgBundle = null;
		// Header text comes from the JobsMsg bundle for getLocale(); a missing OWNER or NAME key
		// throws MissingResourceException. Header order must match the column formats order.
		messageClass = JobsMsg.class;
		msgBundle = ResourceBundle.getBundle(messageClass.getName(),
				getLocale());
		GenDataObjectList colNames = new GenDataObjectList(false);
		DictionaryData cfmt = new DictionaryData();
		cfmt.put("text", msgBundle.getString("OWNER"));
		colNames.addItem(cfmt);

		cfmt = new DictionaryData();
		cfmt.put("text", msgBundle.getString("NAME"));
		colNames.addItem(cfmt);

		return colNames;
	}




	/******************************************************************
	 * Getters/Setters/Helpers for Class LOV Popup Window start here*
	 ******************************************************************/
	public String getJobClassURL(PageInfo a_pi)
	{
		HttpServletRequest request = a_pi.getServletRequest();
		Map params = new HashMap();
		String page_state = "create";

		if (!isCreating())
		{
			page_state = "edit";
			params.put("sname", getSchemaName());
			params.put("oname", getJobName());
		}
		params.put("event", "selClassName");
		params.put("state", page_state);
		String pathInfo = URLUtil.getURL("job", params, null, true);
		StringBuffer scriptBuf = new StringBuffer();
		scriptBuf
				.append("javascript:openWindow(window, '")
				.append(ParamUtil.appendParams(pathInfo, "target,type",
						request)).append("',")
				.append("'lovWindow',").append("{width:700, height:500},")
				.append("true,")
				.append("'dialog',").append("myCallBack);")
				.append("return false;");
		return scriptBuf.toString();
	}


	/**
	 * Getter for the Class Name text box.
	 *
	 * @return The Class Name
	 */
	public String getClassName()
	{
		return m_className;
	}

	/**
	 * Setter for the Class Name Text box.
	 *
	 * @param a_name The Class Name.
	 */
	public void setClassName(String a_name)
	{
		m_className = a_name;
	}



	/**
	 * Getter for the class list page number.
	 */
	public int getClassVal()
	{
		return m_classVal;
	}

	/**
	 * Getter for the class list minimum page number.
	 */
	public int getClassMinValue()
	{
		return 1;
	}

	/**
	 * Getter for the class list block size.
	 */
	public int getClassBlockSize()
	{
		return m_classList.getBlockSize();
	}

	/**
	 * Getter for the class list maximum page number.
	 */
	public int getClassMaxValue()
	{
		return m_classList.getMax();
	}

	/**
	 * Sets class list searching flag.
	 *
	 * @param a_flag Whether a new search is required.
	 */
	public void setClassSearch(boolean a_flag)
	{
		m_bNewClassSearch = a_flag;
	}

	/**
	 * Sets class list pager page start.
	 *
	 * @param a_page The new page number.
	 */
	public void setClassStart(int a_page)
	{
		int blockSize = m_classList.getBlockSize();
		// Same rule as the program list: the start only moves past one block of 25 rows, and
		// getClassList must have built m_classList first.
		if (m_classList.getMax() > blockSize)
			m_classList.setStart(a_page - 1);
		m_classVal = a_page;
	}


	/**
	 * Getter for the class list data.
	 */
	public DataObjectList getClassList()
	{
		//Only look in the dataobject list if a new search is not required.
		if (m_classList != null && !m_bNewClassSearch)
			return m_classList;

		// Same caching and paging rules as the program list. The list has one column, the class
		// name, with no owner filter.
		m_classVal = 1;

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		m_classList = new GenDataObjectList();

		try
		{
			// No ORDER BY, so rows arrive in whatever order the database returns them.
			pstmt = getEMConnection()
					.prepareStatement(
							" SELECT job_class_name FROM all_scheduler_job_classes WHERE"+
							" job_class_name like ?");
			// An empty or null name binds "%", matching every class name.
			if (m_className != null && !m_className.equals(""))
				pstmt.setString(1, SearchKeyUtils
						.convertSearchKey(m_className));
			else
				pstmt.setString(1, "%");
			rs = pstmt.executeQuery();

			while (rs != null && rs.next())
			{
				int col = 1;
				DictionaryData ddata = new DictionaryData();
				ddata.put("name", rs.getString(col++));
				m_classList.addItem(ddata);
			}
		}
		catch (SQLException s)
		{
		}

		finally
		{
			JDBCUtil.close(pstmt, rs);
		}

		m_classList.setBlockSize(25);
		m_classList.setStart(m_classVal - 1);
		m_bNewClassSearch = false;
		return m_classList;
	}

	/**
	 * Getter for the class list column formats.
	 */
	public DataObjectList getClassColFormats()
	{
		// attributes for the single column
		GenDataObjectList fmts = new GenDataObjectList(false);

		// 1: class list name column
		DictionaryData cfmt = new DictionaryData();
		// The single name column takes the full width.
		cfmt.put("columnDataFormat", "textFormat");
		cfmt.put("width", "100%");
		fmts.addItem(cfmt);

		return fmts;
	}

	/**
	 * Getter for the class list column headers.
	 */
	public DataObjectList getClassColHeader()
	{
		Class messageClass = null;
		ResourceBundle msgBundle = null;
		messageClass = JobsMsg.class;
		msgBundle = ResourceBundle.getBundle(messageClass.getName(),
				getLocale());
		GenDataObjectList colNames = new GenDataObjectList(false);
		DictionaryData cfmt = new DictionaryData();
		cfmt.put("text", msgBundle.getString("NAME"));
		colNames.addItem(cfmt);

		return colNames;
	}







	/******************************************************************
	 * Getters/Setters/Helpers for Stored Procedure LOV Popup Window   *
	 ******************************************************************/
	/**
	 * Gets the script for launching the Procedure Selection Popup Window
	 *
	 * @param a_pi This is used to extract the servlet request.
	 * @return The script that will launch the Procedure LOV Window.
	 */
	public String getProcURL(PageInfo a_pi)
	{
		HttpServletRequest request = a_pi.getServletRequest();
		Map params = new HashMap();
		String page_state = "create";

		if (!isCreating())
		{
			page_state = "edit";
			params.put("sname", getSchemaName());
			params.put("oname", getJobName());
		}
		params.put("event", "selProcName");
		params.put("state", page_state);
		String pathInfo = URLUtil.getURL("job", params, null, true);
		StringBuffer scriptBuf = new StringBuffer();
		scriptBuf
				.append("javascript:openWindow(window, '")
				.append(ParamUtil.appendParams(pathInfo, "target,type",
						request)).append("',")
				.append("'lovWindow',").append("{width:700, height:500},")
				.append("true,")
				.append("'dialog',").append("myCallBack);")
				.append("return false;");
		return scriptBuf.toString();
	}


	/**
	 * Getter for the Procedure Owner text box.
	 *
	 * @return The Procedure Owner
	 */
	public String getProcOwner()
	{
		return m_procOwner;
	}

	/**
	 * Setter for the Procedure Owner Text box.
	 *
	 * @param a_owner The Procedure Owner.
	 */
	public void setProcOwner(String a_owner)
	{
		m_procOwner = a_owner;
	}

	/**
	 * Getter for the Procedure Name text box.
	 *
	 * @return The Procedure Name
	 */
	public String getProcName()
	{
		return m_procName;
	}

	/**
	 * Setter for the Procedure Name Text box.
	 *
	 * @param a_name The Procedure Name.
	 */
	public void setProcName(String a_name)
	{
		m_procName = a_name;
	}



	/**
	 * Getter for the procedure list page number.
	 */
	public int getProcVal()
	{
		return m_procVal;
	}

	/**
	 * Getter for the procedure list minimum page number.
	 */
	public int getProcMinValue()
	{
		return 1;
	}

	/**
	 * Getter for the procedure list block size.
	 */
	public int getProcBlockSize()
	{
		return m_procList.getBlockSize();
	}

	/**
	 * Getter for the procedure list maximum page number.
	 */
	public int getProcMaxValue()
	{
		return m_procList.getMax();
	}

	/**
	 * Sets procedure list searching flag.
	 *
	 * @param a_flag Whether a new search is required.
	 */
	public void setProcSearch(boolean a_flag)
	{
		m_bNewProcSearch = a_flag;
	}

	/**
	 * Sets procedure list pager page start.
	 *
	 * @param a_page The new page number.
	 */
	public void setProcStart(int a_page)
	{
		int blockSize = m_procList.getBlockSize();
		// Same rule as the program list: the start only moves past one block of 25 rows, and
		// getProcList must have built m_procList first.
		if (m_procList.getMax() > blockSize)
			m_procList.setStart(a_page - 1);
		m_procVal = a_page;
	}


	/**
	 * Getter for the procedure list data.
	 */
	public DataObjectList getProcList()
	{
		//Only look in the dataobject list if a new search is not required.
		if (m_procList != null && !m_bNewProcSearch)
			return m_procList;

		m_procVal = 1;

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		m_procList = new GenDataObjectList();

		try
		{
			// Only objects of type PROCEDURE are listed, sorted by owner and then name.
			pstmt = getEMConnection()
					.prepareStatement(
							"SELECT owner, object_name FROM all_objects WHERE object_type = 'PROCEDURE'"
							+ " AND owner like ? AND object_name like ?"
							+ " ORDER BY 1, 2");
			// Empty or null owner and name each bind "%", so an empty search lists every procedure
			// visible through all_objects.
			if (m_procOwner != null && !m_procOwner.equals(""))
				pstmt.setString(1, SearchKeyUtils
						.convertSearchKey(m_procOwner));
			else
				pstmt.setString(1, "%");
			if (m_procName != null && !m_procName.equals(""))
				pstmt.setString(2, SearchKeyUtils
						.convertSearchKey(m_procName));
			else
				pstmt.setString(2, "%");
			rs = pstmt.executeQuery();

			while (rs != null && rs.next())
			{
				int col = 1;
				DictionaryData ddata = new DictionaryData();
				ddata.put("owner", rs.getString(col++));
				ddata.put("name", rs.getString(col++));
				m_procList.addItem(ddata);
			}
		}
		catch (SQLException s)
		{
		}

		finally
		{
			JDBCUtil.close(pstmt, rs);
		}

		m_procList.setBlockSize(25);
		m_procList.setStart(m_procVal - 1);
		m_bNewProcSearch = false;
		return m_procList;
	}

	/**
	 * Getter for the procedure list column formats.
	 */
	public DataObjectList getProcColFormats()
	{
		// attributes for the two columns
		GenDataObjectList fmts = new GenDataObjectList(false);

		// 1: procedure list owner column
		DictionaryData cfmt = new DictionaryData();
		cfmt.put("columnDataFormat", "textFormat");
		cfmt.put("width", "50%");
		fmts.addItem(cfmt);

		// 2: procedure list name column
		cfmt = new DictionaryData();
		cfmt.put("columnDataFormat", "textFormat");
		cfmt.put("width", "50%");
		fmts.addItem(cfmt);

		return fmts;
	}

	/**
	 * Getter for the procedure list column headers.
	 */
	public DataObjectList getProcColHeader()
	{
		Class messageClass = null;
		ResourceBundle msgBundle = null;
		messageClass = JobsMsg.class;
		msgBundle = ResourceBundle.getBundle(messageClass.getName(),
				getLocale());
		GenDataObjectList colNames = new GenDataObjectList(false);
		DictionaryData cfmt = new DictionaryData();
		cfmt.put("text", msgBundle.getString("OWNER"));
		colNames.addItem(cfmt);

		cfmt = new DictionaryData();
		cfmt.put("text", msgBundle.getString("NAME"));
		colNames.addItem(cfmt);

		return colNames;
	}




	/******************************************************************
	 * Getters/Setters/Helpers for Chain LOV Popup Window start here   *
	 ******************************************************************/
	public String getChainURL(PageInfo a_pi)
	{
		HttpServletRequest request = a_pi.getServletRequest();
		Map params = new HashMap();
		String page_state = "create";

		if (!isCreating())
		{
			page_state = "edit";
			params.put("sname", getSchemaName());
			params.put("oname", getJobName());
		}
		params.put("event", "selChainName");
		params.put("state", page_state);
		String pathInfo = URLUtil.getURL("job", params, null, true);
		StringBuffer scriptBuf = new StringBuffer();
		scriptBuf
				.append("javascript:openWindow(window, '")
				.append(ParamUtil.appendParams(pathInfo, "target,type",
						request)).append("',")
				.append("'lovWindow',").append("{width:700, height:500},")
				.append("true,")
				.append("'dialog',").append("myCallBack);")
				.append("return false;");
		return scriptBuf.toString();
	}


	/**
	 * Getter for the Chain Owner text box.
	 *
	 * @return The Chain Owner
	 */
	public String getChainOwner()
	{
		return m_chainOwner;
	}

	/**
	 * Setter for the Chain Owner Text box.
	 *
	 * @param a_owner The Chain Owner.
	 */
	public void setChainOwner(String a_owner)
	{
		m_chainOwner = a_owner;
	}

	/**
	 * Getter for the Chain Name text box.
	 *
	 * @return The Chain Name
	 */
	public String getChainName()
	{
		return m_chainName;
	}

	/**
	 * Setter for the Chain Name Text box.
	 *
	 * @param a_name The Chain Name.
	 */
	public void setChainName(String a_name)
	{
		m_chainName = a_name;
	}



	/**
	 * Getter for the chain list page number.
	 */
	public int getChainVal()
	{
		return m_chainVal;
	}

	/**
	 * Getter for the chain list minimum page number.
	 */
	public int getChainMinValue()
	{
		return 1;
	}

	/**
	 * Getter for the chain list block size.
	 */
	public int getChainBlockSize()
	{
		return m_chainList.getBlockSize();
	}

	/**
	 * Getter for the chain list maximum page number.
	 */
	public int getChainMaxValue()
	{
		return m_chainList.getMax();
	}

	/**
	 * Sets chain list searching flag.
	 *
	 * @param a_flag Whether a new search is required.
	 */
	public void setChainSearch(boolean a_flag)
	{
		m_bNewChainSearch = a_flag;
	}

	/**
	 * Sets chain list pager page start.
	 *
	 * @param a_page The new page number.
	 */
	public void setChainStart(int a_page)
	{
		int blockSize = m_chainList.getBlockSize();
		// Same rule as the program list: the start only moves past one block of 25 rows, and
		// getChainList must have built m_chainList first.
		if (m_chainList.getMax() > blockSize)
			m_chainList.setStart(a_page - 1);
		m_chainVal = a_page;
	}


	/**
	 * Getter for the chain list data.
	 */
	public DataObjectList getChainList()
	{
		//Only look in the dataobject list if a new search is not required.
		if (m_chainList != null && !m_bNewChainSearch)
			return m_chainList;

		m_chainVal = 1;

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		m_chainList = new GenDataObjectList();

		try
		{
			// Rows are sorted by owner and then chain name.
			pstmt = getEMConnection()
					.prepareStatement(
							"SELECT owner, chain_name FROM all_scheduler_chains"+
							" WHERE owner like ? AND chain_name like ?"+
							" ORDER BY 1, 2");
			// Empty or null owner and name each bind "%", so an empty search lists every chain.
			if (m_chainOwner != null && !m_chainOwner.equals(""))
				pstmt.setString(1, SearchKeyUtils
						.convertSearchKey(m_chainOwner));
			else
				pstmt.setString(1, "%");
			if (m_chainName != null && !m_chainName.equals(""))
				pstmt.setString(2, SearchKeyUtils
						.convertSearchKey(m_chainName));
			else
				pstmt.setString(2, "%");
			rs = pstmt.executeQuery();

			while (rs != null && rs.next())
			{
				int col = 1;
				DictionaryData ddata = new DictionaryData();
				ddata.put("owner", rs.getString(col++));
				ddata.put("name", rs.getString(col++));
				m_chainList.addItem(ddata);
			}
		}
		catch (SQLException s)
		{
		}

		finally
		{
			JDBCUtil.close(pstmt, rs);
		}

		m_chainList.setBlockSize(25);
		m_chainList.setStart(m_chainVal - 1);
		m_bNewChainSearch = false;
		return m_chainList;
	}

	/**
	 * Getter for the chain list column formats.
	 */
	public DataObjectList getChainColFormats()
	{
		// attributes for the two columns
		GenDataObjectList fmts = new GenDataObjectList(false);

		// 1: chain list owner column
		DictionaryData cfmt = new DictionaryData();
		cfmt.put("columnDataFormat", "textFormat");
		cfmt.put("width", "50%");
		fmts.addItem(cfmt);

		// 2: chain list name column
		cfmt = new DictionaryData();
		cfmt.put("columnDataFormat", "textFormat");
		cfmt.put("width", "50%");
		fmts.addItem(cfmt);

		return fmts;
	}

	/**
	 * Getter for the chain list column headers.
	 */
	public DataObjectList getChainColHeader()
	{
		Class messageClass = null;
		ResourceBundle msgBundle = null;
		messageClass = JobsMsg.class;
		msgBundle = ResourceBundle.getBundle(messageClass.getName(),
				getLocale());
		GenDataObjectList colNames = new GenDataObjectList(false);
		DictionaryData cfmt = new DictionaryData();
		cfmt.put("text", msgBundle.getString("OWNER"));
		colNames.addItem(cfmt);

		cfmt = new DictionaryData();
		cfmt.put("text", msgBundle.getString("NAME"));
		colNames.addItem(cfmt);

		return colNames;
	}






	/******************************************************************
	 * Getters/Setters/Helpers for Create Chain Button start here      *
	 ******************************************************************/
	public String getCreateChainURL(PageInfo a_pi)
	{
		HttpServletRequest request = a_pi.getServletRequest();
		Map params = new HashMap();
		String page_state = "create";

		if (!isCreating())
		{
			page_state = "edit";
			params.put("sname", getSchemaName());
			params.put("oname", getJobName());
		}
		params.put("event", "selectChainType");
		params.put("state", page_state);

		// The cancel URL leads back to this job page with the selectChainType event, and
		// appendParams adds target and type from the current request.
		String cancelURL = URLUtil.getURL(
				"database/instance/schr/job", params, null, true);
		cancelURL = ParamUtil.appendParams(cancelURL, "target,type", request);
		// A new map is started so the job page's sname, oname and state do not reach the chain
		// page URL; only event and cancelURL go there.
		params = new HashMap();
		params.put("event", "do_create");
		// The cancel URL was built without the console/ prefix and gets it here, matching the
		// console/ path used for the chain page itself.
		params.put("cancelURL", (new StringBuffer()).append(
				"console/").append(cancelURL).toString());

		String chainURL = URLUtil.getURL("console/database/instance/schr/chain", params, null,
				true);
		return chainURL;
	}






	/**********************************************************************
	 * Getters/Setters/Helpers for Create Program Button start here        *
	 **********************************************************************/
	public String getCreateProgramURL(PageInfo a_pi)
	{
		HttpServletRequest request = a_pi.getServletRequest();
		Map params = new HashMap();
		String page_state = "create";

		if (!isCreating())
		{
			page_state = "edit";
			params.put("sname", getSchemaName());
			params.put("oname", getJobName());
		}
		params.put("event", "selectProgType");
		params.put("state", page_state);

		String cancelURL = URLUtil.getURL(
				"database/instance/schr/job", params, null, true);
		// appendParams adds target and type from the current request to the cancel URL, as for the
		// chain button.
		cancelURL = ParamUtil.appendParams(cancelURL, "target,type", request);
		// A new map keeps the job page's sname and state out of the program page URL. oname is set
		// again below.
		params = new HashMap();
		params.put("event", "create");
		params.put("cancelURL", (new StringBuffer()).append(
				"console/").append(cancelURL).toString());
		// oname is the literal string "null", not a Java null.
		params.put("oname", "null");

		String programURL = URLUtil.getURL("console/database/instance/schr/program", params, null,
				true);
		return programURL;
	}




	/**********************************************************************
	 * Getters/Setters/Helpers for Create Class Button start here          *
	 **********************************************************************/
	public String getCreateClassURL(PageInfo a_pi)
	{
		a_pi.getServletRequest();
		Map params = new HashMap();
		String page_state = "create";

		if (!isCreating())
		{
			page_state = "edit";
			params.put("sname", getSchemaName());
			params.put("oname", getJobName());
		}
		// Here the event is the page state itself, "create" or "edit". Unlike the chain and
		// program buttons, no target or type is appended to the cancel URL.
		params.put("event", page_state);
		params.put("state", page_state);

		params.put("event", page_state);

		String cancelURL = URLUtil.getURL(
				"database/instance/schr/job", params, null, true);
		params = new HashMap();
		params.put("event", "create");
		params.put("cancelURL", (new StringBuffer()).append(
				"console/").append(cancelURL).toString());

		String classURL = URLUtil.getURL("console/database/instance/schr/class", params, null,
				true);
		return classURL;
	}




	/**
	 * Getter for the argument page state.
	 */
	public String getArgState()
	{

		// Returns "1", "2" or "3". Program type "1" gives "1" when getProgArgBlockSize is above
		// zero and "3" otherwise. Any other type gives "3" for PLSQL_BLOCK or CHAIN actions, or
		// for command type "3" with no arguments, and "2" in every other case.
		if ("1".equals(getProgramType()))
		{
			if (getProgArgBlockSize() > 0)
				return "1";
			else
				return "3";
		}
		else
		{
			String strActionType = getActionType();
			if("PLSQL_BLOCK".equals(strActionType) ||
			   "CHAIN".equals(strActionType))
				return "3";
			else
				if("3".equals(getCmdType()) && (getProgArgBlockSize() <= 0))
				{
					return "3";
				}
				else
				{
					return "2";
				}
		}
	}




	/********************************************************************
	 * Getters/Setters/Helpers for Program Arguments List start here     *
	 ********************************************************************/
	public GenDataObjectList getProgArgList()
	{
		// Argument state lives on the current attributes object, which must be a JobAttributes or
		// the cast throws ClassCastException.
		return ((JobAttributes)getCurrentAttributes()).m_progArgList;
	}

	public void setProgArgList(GenDataObjectList a_argList)
	{
		((JobAttributes)getCurrentAttributes()).m_progArgList = a_argList;
	}

	public int getProgArgValue()
	{
		return ((JobAttributes)getCurrentAttributes()).m_progArgVal;
	}

	/**
	 * Getter for the Program Argument list minimum page number.
	 */
	public int getProgArgMinValue()
	{
		return 1;
	}

	/**
	 * Getter for the Program Argument list block size.
	 */
	public int getProgArgBlockSize()
	{
		// Block size and maximum both return getMax of the argument list, so they always agree.
		return ((JobAttributes)getCurrentAttributes()).m_progArgList.getMax();
	}

	/**
	 * Getter for the Program Argument list maximum page number.
	 */
	public int getProgArgMaxValue()
	{
		return ((JobAttributes)getCurrentAttributes()).m_progArgList.getMax();
	}

	/**
	 * Add a Program Argument
	 */
	public void addProgArg()
	{
		// Appends an entry with no keys set to the end of the argument list.
		DictionaryData dd = new DictionaryData();
		((JobAttributes)getCurrentAttributes()).m_progArgList.addItem(dd);
	}

	/**
	 * Delete a Program Argument
	 */
	public void deleteProgArg(int a_index)
	{
		((JobAttributes)getCurrentAttributes()).m_progArgList.removeItem(a_index);
	}





}
