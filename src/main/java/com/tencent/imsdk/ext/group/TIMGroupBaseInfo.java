/*
 * Carries one group's profile together with the caller's own membership state (join time, role,
 * unread count, receive option) as public fields that can be read directly or through getters.
 * Most getters return a field as it is. Two getters add logic: getAddOption turns the stored int
 * into a TIMGroupAddOpt, and getRecvOpt matches the stored int against TIMGroupReceiveMessageOpt.
 * toString writes the fields out as one semicolon-separated line.
 */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;

import java.util.HashMap;
import java.util.Map;

public class TIMGroupBaseInfo {
	//群类型
	public String            groupType           = "";
	//群ID
	public String            groupId             = "";
	//群名称
	public String             groupName           = "";
	//群主ID
	public String              groupOwner          = "";
	//群公告
	public String              groupNotice         = "";
	//群自定义字段
	public Map<String, byte[]> custom              = new HashMap<String, byte[]>();

	//群创建时间
	public long              createTime          = 0;
	//群资料最后一次修改时间
	public long              lastInfoTime        = 0;
	//最新消息时间
	public long              lastMsgTime         = 0;
	//最新消息
	public TIMMessage lastMsg             = null;
	//群人数
	public long              memberNum           = 0;
	//最大群人数
	public long              maxMemberNum        = 0;
	//当前在线人数
	public long                onlineMemberNum     = 0;
	//群头像
	public String                   groupFaceUrl        = "";
	//群介绍
	public String             groupIntroduction   = "";
	//加群选项
	public TIMGroupAddOpt          addOption;
	/**
	 * Raw add-option value, used by getAddOption as an index into TIMGroupAddOpt.values(); the
	 * addOption field above is only brought in line with it when getAddOption runs.
	 */
	public int                    intAddOption;
	//该群是否设置了全员禁言,true为设置了;false为未设置
	public boolean             isSilenceAll        = false;

	//用户加入群组时间
	public long                joinTime            = 0;
	//自己在群中的角色
	public int             	role               	= 0;
	//群消息未读数
	public int                 unReadMessageNum    = 0;
	//群消息提示方式
	public int                 recvOpt                = 0;

	public TIMGroupAddOpt getAddOption() {
		// Maps by declaration order, so 0 gives the first TIMGroupAddOpt constant and 1 the
		// second; a negative value or one at or past the number of constants throws
		// ArrayIndexOutOfBoundsException.
		addOption = TIMGroupAddOpt.values()[intAddOption];
		return addOption;
	}

	/*
	  返回群创建时间
	*/
	public long getCreateTime() {
		return createTime;
	}

	/*
	  获取群自定义字段
	*/
	public Map<String, byte[]> getCustom() {
		// Returns the same map the object holds, so entries a caller adds or removes change this
		// object's custom fields.
		return custom;
	}

	/**
	 * Reads groupFaceUrl, the group's avatar URL, despite the shorter getter name.
	 */
	public String getFaceUrl() {
		return groupFaceUrl;
	}

	/*
	  获取群ID
	*/
	public String getGroupId() {
		return groupId;
	}

	/*
	  获取群介绍
	*/
	public String getGroupIntroduction() {
		return groupIntroduction;
	}

	/*
	  获取群名称
	*/
	public String getGroupName() {
		return groupName;
	}
	/*
	  获取群公告
	*/
	public String getGroupNotification() {
	  // Returns groupNotice; the getter and field names differ.
	  return groupNotice;
	}

	/*
	  获取群主id
	*/
	public String getGroupOwner() {
		return groupOwner;
	}

	/*
	  获取群类型
	*/
	public String getGroupType() {
		return groupType;
	}

	/*
	  获取群加入时间
	*/
	public long getJoinTime() {
		return joinTime;
	}

	/*
	  获取群最后一次修改时间
	*/
	public long getLastInfoTime() {
		return lastInfoTime;
	}

	/*
	  获取群最后一条消息的时间戳
	*/
	public long getLastMsgTime() {
		return lastMsgTime;
	}

	/*
	  获取群人数上限
	*/
	public long getMaxMemberNumber() {
		return maxMemberNum;
	}

	/*
	  获取群人数
	*/
	public long getMemberNumber() {
		return memberNum;
	}

	/*
	  获取群在线人数
	*/
	public long getOnlineMemberNumber() {
		return onlineMemberNum;
	}

	/*
	  获取群消息提示方式
	*/
	public TIMGroupReceiveMessageOpt getRecvOpt() {
		// Compares the stored int with each constant's getValue() in turn, so a recvOpt equal to
		// NotReceive.getValue() returns NotReceive.
		if(recvOpt==TIMGroupReceiveMessageOpt.ReceiveAndNotify.getValue())
			return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
		else if(recvOpt==TIMGroupReceiveMessageOpt.NotReceive.getValue())
			return TIMGroupReceiveMessageOpt.NotReceive;
		else if(recvOpt==TIMGroupReceiveMessageOpt.ReceiveNotNotify.getValue())
			return TIMGroupReceiveMessageOpt.ReceiveNotNotify;

		// Any int that matches none of the three values yields null, so callers must check for
		// null before using the result.
		return null;
	}

	/*
	  获取自己在群中的角色
	*/
	public int getRole() {
		return role;
	}

	/*
	  获取群未读消息数
	*/
	public int getUnReadMessageNum() {
		return unReadMessageNum;
	}

	/*
	  该群是否设置了全员禁言
	*/
	public boolean isSilenceAll() {
		return isSilenceAll;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("TIMGroupBaseInfo::::::::");
		buffer.append("groupType="+ groupType);
		buffer.append(";groupId=" + groupId);
		buffer.append(";groupName=" + groupName);
		buffer.append(";groupNotice=" + groupNotice);
		buffer.append(";groupOwner=" + groupOwner);
		buffer.append(";groupFaceUrl=" + groupFaceUrl);
		buffer.append(";notification=" + groupNotice);
		buffer.append(";introduction=" + groupIntroduction);
		buffer.append(";createTime=" + createTime);
		buffer.append(";lastInfoTime=" + lastInfoTime);
		buffer.append(";lastMsgTime=" + lastMsgTime);
		buffer.append(";memberNum=" + memberNum);
		buffer.append(";maxMemberNum=" + maxMemberNum);
		buffer.append(";onlineMemberNum=" + onlineMemberNum);
		// Prints the raw int instead of calling getAddOption, so toString does not index into
		// values() and does not throw on an out-of-range option.
		buffer.append(";addOpt=" + intAddOption);
		buffer.append(";isSilenceAll=" + isSilenceAll);
		buffer.append(";joinTime=" + joinTime);
		buffer.append(";role=" + role);
		buffer.append(";unreadMsgNum=" + unReadMessageNum);
		// Also prints the raw int, not the enum from getRecvOpt, so unmatched values still show
		// up.
		buffer.append(";recvOpt=" + recvOpt);

	  return buffer.toString();
	}
}
