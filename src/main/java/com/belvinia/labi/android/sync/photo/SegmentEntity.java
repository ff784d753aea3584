/*
 * Holds one segment's offsets, size, sequence number, server URL and status as plain fields with
 * getters and setters. The only derived value is the segment name, which is computed when the
 * number is set and appears only in toString, since no getter returns it.
 */
package com.belvinia.labi.android.sync.photo;

/**
 * One byte range of a file, as uploaded to the server.
 */
public class SegmentEntity
{

    private long luid;

    private String filePath;

    /**
     * Has no setter and is assigned only in setNumber, so it stays null until a number is set.
     */
    private String segmentName;

    private long startPos;

    /**
     * Offsets and block size are set separately, and nothing here checks that they agree.
     */
    private long endPos;
    
    private long blockSize; // 段大小

    private int number; // 序号

    private String svrUrl; // 服务器路径
    
    /**
     * Null until setStatus is called.
     */
    private SegmentStatus status; // 状态

    private String fileName;

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    /**
     * The segment name is built from filePath, so setFilePath must be called first. For example,
     * a.jpg with number 3 gives a.jpg.3.
     */
    public void setNumber(int number)
    {
        this.number = number;
        // If filePath is still null this yields null.3 for number 3, and a later setFilePath does
        // not refresh it.
        this.segmentName=this.filePath+"."+number;
    }

    public int getNumber()
    {
        return number;
    }

    public void setLuid(long luid)
    {
        this.luid = luid;
    }

    public void setSvrUrl(String svrUrl)
    {
        this.svrUrl = svrUrl;
    }

    public String getSvrUrl()
    {
        return svrUrl;
    }

    public void setStartPos(long startPos)
    {
        this.startPos = startPos;
    }

    public void setStatus(SegmentStatus status)
    {
        this.status = status;
    }

    public void setEndPos(long endPos)
    {
        this.endPos = endPos;
    }

    public long getBlockSize()
    {
        return blockSize;
    }

    public void setBlockSize(long blockSize)
    {
        this.blockSize = blockSize;
    }

    public long getLuid()
    {
        return luid;
    }
    
    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public long getStartPos()
    {
        return startPos;
    }

    public long getEndPos()
    {
        return endPos;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public SegmentStatus getStatus()
    {
        return status;
    }

    @Override
    public String toString()
    {
        // fileName is omitted, and the trailing CRLF puts each segment on its own line when
        // several are printed together.
        return "SegmentEntity [blockSize=" + blockSize + ", endPos=" + endPos
                + ", filePath=" + filePath + ", luid=" + luid + ", number="
                + number + ", segmentName=" + segmentName + ", startPos="
                + startPos + ", status=" + status + ", svrUrl=" + svrUrl + "]\r\n";
    }
}
