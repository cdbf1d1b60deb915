/*
 * Holds one member's data in an audio/video group as public fields, each also readable through a
 * plain getter, with a setter only for the role; the string fields start out empty rather than
 * null.
 */
package com.tencent.imsdk.ext.group;

public class TIMGroupAVMemberInfo{
	//用户ID
	public String				 userID         = "";

	public String 					 getFaceUrl() { return faceUrl; }
	public long 					 getJoinTime() { return joinTime; }
	public String					 getNickName() { return nickName; }
	public int 						 getRole() { return role; }
	public String 					 getUserID() { return userID; }
	public void						 setRole(int role) { this.role = role; }

	//用户在群内的角色
	public int 					 role;
	//用户在群中的昵称
	public String 					 nickName         = "";
	//用户在群中的头像Url
	public String 					 faceUrl        = "";
	//加入群的时间
	public long 					 joinTime         = 0;
}
