package com.sollerel.lb4.rest.lb4api.json;

import com.google.gson.annotations.SerializedName;

/** 
 * json entity for ProfileInfo
 * 
 */
public class ProfileInfo extends AbstractEntity {
	
	/** OwnerID */
	@SerializedName("OwnerID")
	private String ownerID;
	
	/** OwnerCD */
	@SerializedName("OwnerCD")
	private String ownerCD;
	
	/** OwnerName */
	@SerializedName("OwnerName")
	private String ownerName;
	
	/** UserID */
	@SerializedName("UserID")
	private String userID;
	
	/** UserCD */
	@SerializedName("UserCD")
	private String userCD;
	
	/** UserName */
	@SerializedName("UserName")
	private String userName;
	
	/** MailAddr */
	@SerializedName("MailAddr")
	private String mailAddr;
	
	/** 
	 * getter of OwnerID
	 * @return OwnerID
	 */
	public String getOwnerID(){
		// ProfileInfo has no setters; all of these getters return values as deserialized, or null
		// when a key is absent.
		return this.ownerID;
	}
	
	/** 
	 * getter of OwnerCD
	 * @return OwnerCD
	 */
	public String getOwnerCD(){
		return this.ownerCD;
	}
	
	/** 
	 * getter of OwnerName
	 * @return OwnerName
	 */
	public String getOwnerName(){
		return this.ownerName;
	}
	
	/** 
	 * getter of UserID
	 * @return UserID
	 */
	public String getUserID(){
		return this.userID;
	}
	
	/** 
	 * getter of UserCD
	 * @return UserCD
	 */
	public String getUserCD(){
		return this.userCD;
	}
	
	/** 
	 * getter of UserName
	 * @return UserName
	 */
	public String getUserName(){
		return this.userName;
	}
	
	/** 
	 * getter of MailAddr
	 * @return MailAddr
	 */
	public String getMailAddr(){
		// MailAddr goes into the toString JSON along with the other fields.
		return this.mailAddr;
	}
}
