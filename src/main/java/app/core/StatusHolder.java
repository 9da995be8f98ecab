/*
 * Stores a status state, a label and data. getStatus turns the result code's text, or else the
 * error detail's text, into a StatusState.Status through valueOf and falls back to
 * UNINTILIZEDSTATUS when neither gives text.
 */
package app.core;

public class StatusHolder {
	private StatusState state=new StatusState();  //hold different kinds of status
	private String label;
	private byte[] data;
	
	public StatusState.Status getStatus(){
		if(this.state!=null)
		{
			String resultStatus=null;
			String errorStatus=null;
			
			if(this.state.resultCode!=null)
			{
				resultStatus=this.state.resultCode.toString();
			}
			if(this.state.errorDetail!=null)
			{
				errorStatus=this.state.errorDetail.toString();
			}
			
			// The result code takes precedence, so the error detail is read only when the result
			// text is null or empty.
			if(resultStatus!=null && resultStatus.length()>0)
			{
				StatusState.Status s=null;
				return s.valueOf(resultStatus);
			}
			else
			{
				if(errorStatus!=null && errorStatus.length()>0)
				{
					StatusState.Status s=null;
					return s.valueOf(errorStatus);
				    
				}
				else
				{
				    StatusState.Status s=null;
				    return s.UNINTILIZEDSTATUS;
				}
			}
		}
		else
		{
			StatusState.Status s=null;
			return s.UNINTILIZEDSTATUS;
		}
	}
	
	public void setData(byte[] _data) {
		this.data=_data;
	}
	
	/**
	 * Both setters write into the same StatusState, so once a non-empty result code is set,
	 * getStatus ignores any error detail.
	 */
	public void setCardResultCode(CardResultCode  _result) {
		this.state.resultCode=_result;
	}
	
	public void setErrorDetail(ErrorDetail _error) {
		this.state.errorDetail=_error;
	}
	
	public void setLabel(String _label)
	{
		this.label=_label;
	}
	
	public String getLabel() {
        return label;
    }
}
