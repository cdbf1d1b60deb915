/*
 * Adds a result code and error message to group detail info, starting at 0 and empty.
 */
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfoResult extends TIMGroupDetailInfo{
	public int resultCode = 0;
	public String resultInfo = "";

	/// 错误码
	public int getResultCode() {
		return resultCode;
	}

	/// 错误时的详细错误信息字符串
	public String getResultInfo() {
		return resultInfo;
	}
}
