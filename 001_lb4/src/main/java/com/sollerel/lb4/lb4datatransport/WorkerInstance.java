/*
 * Describes one queued unit of transfer work: the owning transport, its piece number, byte
 * position and length, plus a binary slot that a caller may fill later.
 */
package com.sollerel.lb4.lb4datatransport;

public class WorkerInstance {
	private DataTransportBase m_DataTransport;
	public DataTransportBase getDataTransport(){ return m_DataTransport; }
	
	private String m_DataName;
	public String getDataName(){ return m_DataName; }
	
	private int m_PieceNumber;
	public int getPieceNumber(){ return m_PieceNumber; }
	
	private long m_Position;
	public long getPosition(){ return m_Position; }
	
	private int m_Length;
	public int getLength(){ return m_Length; }

	private byte[] m_Binary;
	public byte[] getBinary(){ return m_Binary; }	
	public void setBinary(byte[] value){ m_Binary = value; }
	
	/**
	 * The piece number becomes the S3 name suffix, and the length is added to progress once the
	 * piece completes.
	 */
	public WorkerInstance(DataTransportBase inDataTransport, int inPieceNumber, long inPosition, int inLength){
		m_DataTransport = inDataTransport;
		m_PieceNumber = inPieceNumber;
		m_Position = inPosition;
		m_Length = inLength;
	}
}
