/*
 * Builds step history log records, records step lifecycle events on a queue worker's history
 * folder, mirrors them into the queue's message log, and posts single records to a log-insert API.
 * Each static set method creates a record with getNewLogMessage, stores it in one slot of the
 * worker's HistoryIDFolder, reads it back from that slot and passes it to doWriteLog. setEndStep
 * and setShutdownRequest also pass it to doWriteErrorLog. An instance holds one worker and one
 * record; insert() turns the record into JSON, sends it, and logs the outcome.
 */
package com.sollerel.lb4.agent;

import com.sollerel.bridge.common.ConvertMethod;
import com.sollerel.bridge.common.GUID;
import com.sollerel.lb4.common.LB4UserException;
import com.sollerel.lb4.enums.LB4MessageCD;
import com.sollerel.lb4.enums.LB4MessageTypeCode;
import com.sollerel.lb4.http.InvalidHttpResponseCodeException;
import com.sollerel.lb4.http.RequestContent;
import com.sollerel.lb4.resource.Constants;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.lb4.rest.lb4api.APICallResult;
import com.sollerel.lb4.rest.lb4api.LogAPICall_LogInsert;
import com.sollerel.lb4.rest.lb4api.json.LogInsertResult;
import com.sollerel.lb4.rest.lb4api.json.StepHistoryLog;
import com.sollerel.lb4.util.DateTimeUtil;
import com.sollerel.lb4.util.StringUtil;

/**
 * Static members act directly on a QueueWorker, while an instance only carries a worker and a
 * record until insert() is called.
 */
public class HistoryLog
{
	/**
	 * Queue Worker
	 */
	private QueueWorker m_QueueWorker;
	public QueueWorker getQueueWorker(){ return m_QueueWorker; }

	/**
	 * Step History Log
	 */
	private StepHistoryLog m_StepHistoryLog;
	public StepHistoryLog getStepHistoryLog(){ return m_StepHistoryLog; }

	/**
	 * get New Log Message
	 * @param inMessageCD Message CD
	 * @param inMessageType Message Type Code
	 * @param inMessage Message
	 * @return Step History Log
	 */
	public static StepHistoryLog getNewLogMessage(LB4MessageCD inMessageCD, LB4MessageTypeCode inMessageType, String inMessage)
	{
		// The record gets a fresh GUID, the node instance ID and the current time, so two calls
		// with the same arguments still give distinct records. inMessage must not be null, because
		// its length() is read.
		StepHistoryLog tmpStepHistoryLog = new StepHistoryLog();
		tmpStepHistoryLog.setStepHistoryLogID(GUID.getGUID());
		tmpStepHistoryLog.setNodeInstanceID(INILB4InstanceID.getInstance().getNodeInstanceID());
		tmpStepHistoryLog.setMessageTime(DateTimeUtil.getNow());
		tmpStepHistoryLog.setMessageCD(inMessageCD.getValue());
		tmpStepHistoryLog.setMessageType(inMessageType.getValue());
		// The test is strictly greater-than. With a configured maximum of 1000, a 1000-character
		// message is kept as is with overflow false. A 1500-character message goes through
		// shrinkTextUseStringLength and gets overflow true.
		if(inMessage.length() > INILB4AgentSRV.getInstance().getLogMessageMaximumLength())
		{
			tmpStepHistoryLog.setAdditionalText(StringUtil.shrinkTextUseStringLength(inMessage, INILB4AgentSRV.getInstance().getLogMessageMaximumLength()));
			tmpStepHistoryLog.setAdditionalText_overflow(true);
		}
		else
		{
			tmpStepHistoryLog.setAdditionalText(inMessage);
			tmpStepHistoryLog.setAdditionalText_overflow(false);
		}
		return tmpStepHistoryLog;
	}

	//------------------------------

	/**
	 * Set the processing cancellation
	 * @param inQueueWorker Queue Worker
	 * @param inMessage Message
	 */
	public static void setAcceptCancel(QueueWorker inQueueWorker, String inMessage)
	{
		// The record is read back from the folder rather than from a local variable, so the logged
		// record is the one the folder now holds.
		inQueueWorker.getHistoryIDFolder().setAcceptCancel(HistoryLog.getNewLogMessage(LB4MessageCD.ProcessCancelRequest, LB4MessageTypeCode.Warning, inMessage));
		HistoryLog.doWriteLog(inQueueWorker, inQueueWorker.getHistoryIDFolder().getAcceptCancel());
	}

	/**
	 * Set the kill process start
	 * @param inQueueWorker Queue Worker
	 * @param inMessage Message
	 */
	public static void setKillStart(QueueWorker inQueueWorker, String inMessage)
	{
		// Marks the start of a kill with a Warning record in its own slot, apart from the kill
		// outcome.
		inQueueWorker.getHistoryIDFolder().setKillProcessStart(HistoryLog.getNewLogMessage(LB4MessageCD.ProcessKillStart, LB4MessageTypeCode.Warning, inMessage));
		HistoryLog.doWriteLog(inQueueWorker, inQueueWorker.getHistoryIDFolder().getKillProcessStart());
	}

	/**
	 * Set the kill process complete
	 * @param inQueueWorker Queue Worker
	 * @param inMessage Message
	 */
	public static void setKillComplete(QueueWorker inQueueWorker, String inMessage)
	{
		// Complete, warning and error outcomes of a kill all go into the KillProcessEnd slot, so
		// whichever set call runs last decides what the folder holds.
		inQueueWorker.getHistoryIDFolder().setKillProcessEnd(HistoryLog.getNewLogMessage(LB4MessageCD.ProcessKillComplete, LB4MessageTypeCode.Warning, inMessage));
		HistoryLog.doWriteLog(inQueueWorker, inQueueWorker.getHistoryIDFolder().getKillProcessEnd());
	}

	/**
	 * Set the kill process warning
	 * @param inQueueWorker Queue Worker
	 * @param inMessage Message
	 */
	public static void setKillWarning(QueueWorker inQueueWorker, String inMessage)
	{
		// Same slot as setKillComplete but with the ProcessKillWarning code; the type is still
		// Warning.
		inQueueWorker.getHistoryIDFolder().setKillProcessEnd(HistoryLog.getNewLogMessage(LB4MessageCD.ProcessKillWarning, LB4MessageTypeCode.Warning, inMessage));
		HistoryLog.doWriteLog(inQueueWorker, inQueueWorker.getHistoryIDFolder().getKillProcessEnd());
	}

	/**
	 * Set the kill process error
	 * @param inQueueWorker Queue Worker
	 * @param inMessage Message
	 */
	public static void setKillError(QueueWorker inQueueWorker, String inMessage)
	{
		// The only kill record typed Error, so doWriteLog sends it to the fatal or error path
		// instead of the warning path.
		inQueueWorker.getHistoryIDFolder().setKillProcessEnd(HistoryLog.getNewLogMessage(LB4MessageCD.ProcessKillError, LB4MessageTypeCode.Error, inMessage));
		HistoryLog.doWriteLog(inQueueWorker, inQueueWorker.getHistoryIDFolder().getKillProcessEnd());
	}

	/**
	 * Set the process end
	 * @param inQueueWorker Queue Worker
	 * @param inMessage Message
	 * @param inReturnCD Return Code
	 * @param inStandardOutput Standard Output
	 * @param inStandardOutput_overflow Standard Output over flow
	 * @param inStandardErrorOutput Standard Error Output
	 * @param inStandardErrorOutput_overflow Standard Error Output over flow
	 */
	public static void setEndProcess(QueueWorker inQueueWorker, String inMessage, int inReturnCD, String inStandardOutput, boolean inStandardOutput_overflow, String inStandardErrorOutput, boolean inStandardErrorOutput_overflow)
	{
		// The record is always typed Information, so doWriteLog writes it as an information
		// message whatever the return code is. The overflow flags are stored as the caller passes
		// them; they are not recomputed from the shrinking below.
		StepHistoryLog tmpEndProcess = HistoryLog.getNewLogMessage(LB4MessageCD.ProcessEnd, LB4MessageTypeCode.Information, inMessage);
		tmpEndProcess.setReturnCD(inReturnCD);
		// Unlike AdditionalText in getNewLogMessage, both outputs go through
		// shrinkTextUseStringLength without first checking their length, each with its own
		// configured maximum.
		tmpEndProcess.setStandardOutput(StringUtil.shrinkTextUseStringLength(inStandardOutput, INILB4AgentSRV.getInstance().getStandardOutputMaximumLength()));
		tmpEndProcess.setStandardOutput_overflow(inStandardOutput_overflow);
		tmpEndProcess.setStandardErrorOutput(StringUtil.shrinkTextUseStringLength(inStandardErrorOutput, INILB4AgentSRV.getInstance().getStandardErrorOutputMaximumLength()));
		tmpEndProcess.setStandardErrorOutput_overflow(inStandardErrorOutput_overflow);
		inQueueWorker.getHistoryIDFolder().setEndProcess(tmpEndProcess);
		HistoryLog.doWriteLog(inQueueWorker, inQueueWorker.getHistoryIDFolder().getEndProcess());
	}

	/**
	 * Set end step
	 * @param inQueueWorker Queue Worker
	 * @param inMessageCD Message CD
	 * @param inMessageType Message Type Code
	 * @param inMessage Message
	 */
	public static void setEndStep(QueueWorker inQueueWorker, LB4MessageCD inMessageCD, LB4MessageTypeCode inMessageType, String inMessage)
	{
		// The end step record is written twice: the normal HistoryLog-700 entry, then the
		// HistoryLog-800 entry, but the second only when the message code is one of the step error
		// or cancel codes.
		inQueueWorker.getHistoryIDFolder().setEndStep(HistoryLog.getNewLogMessage(inMessageCD, inMessageType, inMessage));
		HistoryLog.doWriteLog(inQueueWorker, inQueueWorker.getHistoryIDFolder().getEndStep());
		HistoryLog.doWriteErrorLog(inQueueWorker, inQueueWorker.getHistoryIDFolder().getEndStep());
	}

	/**
	 * Set shutdown request
	 * @param inQueueWorker Queue Worker
	 * @param inMessageCD Message CD
	 * @param inMessageType Message Type Code
	 * @param inMessage Message
	 */
	public static void setShutdownRequest(QueueWorker inQueueWorker, LB4MessageCD inMessageCD, LB4MessageTypeCode inMessageType, String inMessage)
	{
		// Same two-step write as setEndStep, using the shutdown request slot.
		inQueueWorker.getHistoryIDFolder().setShutdownRequest(HistoryLog.getNewLogMessage(inMessageCD, inMessageType, inMessage));
		HistoryLog.doWriteLog(inQueueWorker, inQueueWorker.getHistoryIDFolder().getShutdownRequest());
		HistoryLog.doWriteErrorLog(inQueueWorker, inQueueWorker.getHistoryIDFolder().getShutdownRequest());
	}

	//------------------------------

	/**
	 * write log
	 * @param inQueueWorker Queue Worker
	 * @param inStepHistoryLog Step History Log
	 */
	private static void doWriteLog(QueueWorker inQueueWorker, StepHistoryLog inStepHistoryLog)
	{
		// Information maps to an information message and Warning to a warning message. Any other
		// type value falls through to the last branch. All three paths use the message ID
		// HistoryLog-700 and the same formatted text.
		if(inStepHistoryLog.getMessageType() == LB4MessageTypeCode.Information.getValue())
		{
			inQueueWorker.getQueueInstance().writeInformationMessage("HistoryLog-700", inQueueWorker.getWorkerInfo(), HistoryLog.doGetLogMessage(inStepHistoryLog));
		}
		else
		if(inStepHistoryLog.getMessageType() == LB4MessageTypeCode.Warning.getValue())
		{
			inQueueWorker.getQueueInstance().writeWarningMessage("HistoryLog-700", inQueueWorker.getWorkerInfo(), HistoryLog.doGetLogMessage(inStepHistoryLog));
		}
		else
		{
			// When the TaskEventLevelError setting is true, non-information and non-warning
			// records are raised from error to fatal.
			if(INILB4AgentENV.getInstance().getTaskEventLevelError() == true)
			{
				inQueueWorker.getQueueInstance().writeFatalMessage("HistoryLog-700", inQueueWorker.getWorkerInfo(), HistoryLog.doGetLogMessage(inStepHistoryLog));
			}
			else
			{
				inQueueWorker.getQueueInstance().writeErrorMessage("HistoryLog-700", inQueueWorker.getWorkerInfo(), HistoryLog.doGetLogMessage(inStepHistoryLog));
			}
		}
	}

	/**
	 * get log message text
	 * @param inStepHistoryLog Step History Log
	 * @return Log message text
	 */
    private static String doGetLogMessage(StepHistoryLog inStepHistoryLog)
    {
		// Gives a multi-line text such as "MessageTime(UTC) : ...", then "MessageCD :
		// <number>(<enum name>)", then "MessageType : <name>", then "AdditionalText : " with the
		// text on the line after it. The two getEnum lookups must return an entry for the stored
		// values, because toString is called on their result.
		StringBuilder tmpStringBuilder = new StringBuilder();
		tmpStringBuilder.append("MessageTime(UTC) : ");
		tmpStringBuilder.append(DateTimeUtil.toUTCDateTimeString(inStepHistoryLog.getMessageTime()));
		tmpStringBuilder.append(Constants.LINE_SEPARATOR);
		tmpStringBuilder.append("MessageCD : ");
		tmpStringBuilder.append(String.valueOf(inStepHistoryLog.getMessageCD()));
		tmpStringBuilder.append("(");
		tmpStringBuilder.append(LB4MessageCD.getEnum(inStepHistoryLog.getMessageCD()).toString());
		tmpStringBuilder.append(")");
		tmpStringBuilder.append(Constants.LINE_SEPARATOR);
		tmpStringBuilder.append("MessageType : ");
		tmpStringBuilder.append(LB4MessageTypeCode.getEnum(inStepHistoryLog.getMessageType()).toString());
		tmpStringBuilder.append(Constants.LINE_SEPARATOR);
		tmpStringBuilder.append("AdditionalText : ");
		tmpStringBuilder.append(Constants.LINE_SEPARATOR);
		tmpStringBuilder.append(inStepHistoryLog.getAdditionalText());
		return tmpStringBuilder.toString();
    }

	/**
	 * write Error log
	 * @param inQueueWorker Queue Worker
	 * @param inStepHistoryLog Step History Log
	 */
	private static void doWriteErrorLog(QueueWorker inQueueWorker, StepHistoryLog inStepHistoryLog)
	{
		// Only these seven message codes produce the extra HistoryLog-800 entry; any other code
		// makes this method do nothing.
		if((inStepHistoryLog.getMessageCD() == LB4MessageCD.StepCanceled.getValue())
		|| (inStepHistoryLog.getMessageCD() == LB4MessageCD.StepError_Environment.getValue())
		|| (inStepHistoryLog.getMessageCD() == LB4MessageCD.StepError_StandardErrorOutputMessage.getValue())
		|| (inStepHistoryLog.getMessageCD() == LB4MessageCD.StepError_StandardOutputMessage.getValue())
		|| (inStepHistoryLog.getMessageCD() == LB4MessageCD.StepError_Exception.getValue())
		|| (inStepHistoryLog.getMessageCD() == LB4MessageCD.StepError_ReturnCD.getValue())
		|| (inStepHistoryLog.getMessageCD() == LB4MessageCD.StepError_DataOverflow.getValue()))
		{
			// For a center node run, the method returns before the extra entry is written. The
			// HistoryLog-700 entry from doWriteLog has already been written by the callers.
			if(inQueueWorker.getQueueInstance().isCenterNodeRun() == true)
			{
				return;
			}
			
			// This entry carries the host name plus the owner, task and step codes instead of the
			// worker info, so it names the failing step by itself. The TaskEventLevelError setting
			// chooses fatal or error as in doWriteLog.
			if(INILB4AgentENV.getInstance().getTaskEventLevelError() == true)
			{
				inQueueWorker.getQueueInstance().writeFatalMessage("HistoryLog-800",
					LB4Environments.getHostName(),
					inQueueWorker.getINILB4Step().getOwnerCD(),
					inQueueWorker.getINILB4Step().getTaskCD(),
					inQueueWorker.getINILB4Step().getStepCD(),
					LB4MessageCD.getEnum(inStepHistoryLog.getMessageCD()).toString(),
					inStepHistoryLog.getAdditionalText());
			}
			else
			{
				inQueueWorker.getQueueInstance().writeErrorMessage("HistoryLog-800",
					LB4Environments.getHostName(),
					inQueueWorker.getINILB4Step().getOwnerCD(),
					inQueueWorker.getINILB4Step().getTaskCD(),
					inQueueWorker.getINILB4Step().getStepCD(),
					LB4MessageCD.getEnum(inStepHistoryLog.getMessageCD()).toString(),
					inStepHistoryLog.getAdditionalText());
			}
		}
	}

	//------------------------------

	/**
	 * Constructor
	 * @param inQueueWorker Queue Worker
	 * @param inMessageCD Message CD
	 * @param inMessageType Message Type Code
	 */
	public HistoryLog(QueueWorker inQueueWorker, LB4MessageCD inMessageCD, LB4MessageTypeCode inMessageType)
	{
		// Delegates with an empty additional text, so the record has overflow false.
		this(inQueueWorker, inMessageCD, inMessageType, "");
	}
	/**
	 * Constructor
	 * @param inQueueWorker Queue Worker
	 * @param inMessageCD Message CD
	 * @param inMessageType Message Type Code
	 * @param inAdditionalText Additional Text
	 */
	public HistoryLog(QueueWorker inQueueWorker, LB4MessageCD inMessageCD, LB4MessageTypeCode inMessageType, String inAdditionalText)
	{
		m_QueueWorker = inQueueWorker;
		// The record is built here, so its message time is the time of construction, not of
		// insert().
		m_StepHistoryLog = HistoryLog.getNewLogMessage(inMessageCD, inMessageType, inAdditionalText);
	}
	/**
	 * Constructor
	 * @param inQueueWorker Queue Worker
	 * @param inStepHistoryLog Step History Log
	 */
	public HistoryLog(QueueWorker inQueueWorker, StepHistoryLog inStepHistoryLog)
	{
		m_QueueWorker = inQueueWorker;
		// The given record is used as is, without restamping or length limiting.
		m_StepHistoryLog = inStepHistoryLog;
	}
	
	//------------------------------

	/**
	 * Insert History log
	 * @throws Exception Exception
	 */
	public void insert() throws Exception
	{
		try
		{
			// A new API client is made on each call from the worker's agent starter.
			LogAPICall_LogInsert tmpAPIClient = new LogAPICall_LogInsert(m_QueueWorker.getLB4AgentStarter());

			// The owner, task instance, step instance and step history IDs from the worker's step
			// settings tell the API which step history the record belongs to.
			tmpAPIClient.setOwnerID(m_QueueWorker.getINILB4Step().getOwnerID());
			tmpAPIClient.setTaskInstanceID(m_QueueWorker.getINILB4Step().getTaskInstanceID());
			tmpAPIClient.setStepInstanceID(m_QueueWorker.getINILB4Step().getStepInstanceID());
			tmpAPIClient.setStepHistoryID(m_QueueWorker.getINILB4Step().getStepHistoryID());

			// Step History Log
			tmpAPIClient.setRequestContent(RequestContent.getJsonRequestContent(ConvertMethod.convertToJson(m_StepHistoryLog)));

			// Only HTTP bad request is tested here; the other outcomes go on to the success
			// logging and to parsing the content.
			APICallResult tmpResult = tmpAPIClient.insert();
			if(tmpResult.isHTTP_BAD_REQUEST() == true)
			{
				// A bad request with error code E9683 or E9684 ends insert() quietly. No
				// HistoryLog-790 entry is written and the result is not parsed.
				if(tmpResult.getErrorInfo().getErrorCD().equals("E9683"))
				{
					return;
				}
				if(tmpResult.getErrorInfo().getErrorCD().equals("E9684"))
				{
					return;
				}
				// Any other bad request throws; the catch below logs it as fatal and throws it
				// again.
				throw new InvalidHttpResponseCodeException(tmpResult);
			}

			// The success entry is written before the response body is parsed, so it appears even
			// if parsing then fails.
			m_QueueWorker.getQueueInstance().writeInformationMessage("HistoryLog-790", m_QueueWorker.getWorkerInfo(), HistoryLog.doGetLogMessage(m_StepHistoryLog));

			LogInsertResult tmpLogInsertResult = (LogInsertResult) ConvertMethod.convertFromJson(tmpResult.getContentString(), LogInsertResult.class);
			// The step history ID mismatch is checked first; when it is set, the status mismatch
			// is not reported.
			if(tmpLogInsertResult.getUnmatchStepHistoryID() == true)
			{
				m_QueueWorker.getQueueInstance().writeFatalMessage("HistoryLog-798", m_QueueWorker.getWorkerInfo());
			}
			else
			if(tmpLogInsertResult.getUnmatchStatus() == true)
			{
				// Builds text such as "Current Status : <status>/<type code>". The "/<type code>"
				// part is added only when a type code is present.
				StringBuffer tmpStringBuffer = new StringBuffer();
				tmpStringBuffer.append("Current Status : ");
				tmpStringBuffer.append(tmpLogInsertResult.getCurrentStepStatus());
				if(tmpLogInsertResult.getCurrentStepStatusTypeCode() != null)
				{
					tmpStringBuffer.append("/");
					tmpStringBuffer.append(tmpLogInsertResult.getCurrentStepStatusTypeCode().toString());
				}
				m_QueueWorker.getQueueInstance().writeFatalMessage("HistoryLog-799", m_QueueWorker.getWorkerInfo(), tmpStringBuffer.toString());
			}
		}
		catch(Exception e)
		{
			// Every exception, including InvalidHttpResponseCodeException from above, is logged as
			// fatal with the record text and the exception message. It is then thrown again, so
			// the caller still has to handle it.
			m_QueueWorker.getQueueInstance().writeFatalMessage("HistoryLog-991", m_QueueWorker.getWorkerInfo(), HistoryLog.doGetLogMessage(m_StepHistoryLog), LB4UserException.getExceptionMessage(e));
			throw e;
		}
	}
}
