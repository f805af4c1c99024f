/*
 * Holds one hang analysis entry parsed from a delimited text line, together with the time it was
 * computed; the blocker sid is not parsed and is filled in later through setBlockerSid. Equality
 * and hashing use only the sid, node number and blocker number, through the toString text.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

public class HangAnalyzeRecord {
  public static final String BLOCKERNUM_NONE = "none";
  
  private String nodeNum;
  private String sid;
  private String serialNo;
  private String session;
  private String blockerNum;
  private String blockerSid;
  private String ospid;
  private String instNum;
  private long computeTime;
  
  private static Category s_log = Category.getInstance("em.db.perf.session");
  
  public HangAnalyzeRecord(String line, long computeTime) {
    try {
      // Commas and square brackets all act as separators and empty tokens are skipped, so the
      // seven fields are read in order: node, sid, serial, session, blocker, OS pid, instance.
      StringTokenizer t = new StringTokenizer(line, ",[]");
      
      nodeNum = t.nextToken();
      sid = t.nextToken();
      serialNo = t.nextToken();
      session = t.nextToken();
      blockerNum = t.nextToken();
      // Makes the field the same String instance as BLOCKERNUM_NONE instead of a separate copy for
      // each line.
      if(BLOCKERNUM_NONE.equals(blockerNum)) {
        blockerNum = BLOCKERNUM_NONE.intern();
      }
      ospid = t.nextToken();
      instNum = t.nextToken();
      this.computeTime = computeTime;
    }
    catch(NoSuchElementException e) {
      s_log.error(e, e);
    }
  }
  
  public String getOSPid() {
    return ospid;
  }
  
  public String getSid() {
    return sid;
  }
  
  public String getNodeNum() {
    return nodeNum;
  }
  
  public String getSerialNo() {
    return serialNo;
  }
  
  public String getInstNum() {
    return instNum;
  }
  
  public String getBlockerNum() {
    return blockerNum;
  }
  
  public String getSession() {
    return session;
  }
  
  public String getBlockerSid() {
    return blockerSid;
  }
  
  public long getComputeTime() {
    return computeTime;
  }
  
  public void setBlockerSid(String blockerSid) {
    this.blockerSid = blockerSid;
  }
  
  public String toString() {
    return "sid: " + sid + " nodenum: " + nodeNum + " blocker: " + blockerNum;
  }
  
  public int hashCode() {
    return toString().hashCode();
  }
  
  /**
   * Two records are equal when the hash codes of their toString text match.
   */
  public boolean equals(Object o) {
    if(o == null)
      return false;
    else if(!(o instanceof HangAnalyzeRecord))
      return false;
    else
      return o.hashCode() == this.hashCode();
  }
}
