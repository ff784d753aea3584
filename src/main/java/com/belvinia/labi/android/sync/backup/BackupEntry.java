package com.belvinia.labi.android.sync.backup;

import java.util.ArrayList;

/**
 * One backup record as received. The date is kept as the raw string and never parsed.
 */
public class BackupEntry  
{
    /**
     * Filled by BackupListProvider from the bakId element, already HTML-unescaped.
     */
    private String bakId;
    
   	private String bakType;
   
   	/** 备份时间 */
   	private String bakDate;
   	
    /** 联系人数量 */
    private int cntCount;
    /** 团队数量 */
    private int cntGrpCount;
    /** 群成员数量 */
    private int qcntGmCount;
    
    private ArrayList members = new ArrayList();
	
    /**
     * @return the bakId
     */
    public String getBakId()
    {
        return bakId;
    }

	/**
     * @param cntCount the cntCount to set
     */
    public void setCntCount(int cntCount)
    {
        this.cntCount = cntCount;
    }
    
    /**
     * @param bakId the bakId to set
     */
    public void setBakId(String bakId)
    {
        this.bakId = bakId;
    }
    
    /**
     * @return the bakType
     */
    public String getBakType()
    {
        return bakType;
    }
    
    /**
     * @param cntGrpCount the cntGrpCount to set
     */
    public void setCntGrpCount(int cntGrpCount)
    {
        this.cntGrpCount = cntGrpCount;
    }
    
    /**
     * @param bakType the bakType to set
     */
    public void setBakType(String bakType)
    {
        this.bakType = bakType;
    }
    
    /**
     * @return the bakDate
     */
    public String getBakDate()
    {
        return bakDate;
    }
    
    /**
     * @param qcntGmCount the qcntGmCount to set
     */
    public void setQcntGmCount(int qcntGmCount)
    {
        this.qcntGmCount = qcntGmCount;
    }
    
    /**
     * @param bakDate the bakDate to set
     */
    public void setBakDate(String bakDate)
    {
        this.bakDate = bakDate;
    }

    /**
     * @return the cntCount
     */
    public int getCntCount()
    {
        return cntCount;
    }

    /**
     * @return the cntGrpCount
     */
    public int getCntGrpCount()
    {
        return cntGrpCount;
    }

    /**
     * @return the qcntGmCount
     */
    public int getQcntGmCount()
    {
        return qcntGmCount;
    }
}
