/*
 * Models one device resource that is read from or written to XML through the inherited XStream
 * setup, with plain getters and setters over the serialized fields. Fields marked as omitted hold
 * local state that never reaches the XML: the live-video state, a current key, and a map of
 * notification details that getNotifyStr looks up by id. toString gives a dump of the serialized
 * fields for logging.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备资源类
 * 
 */
@XStreamAlias("Device")
public class Device extends AbstractDataSerialBase implements Serializable {

	/**
	 * Omitting this field changes nothing in the output, since XStream does not write static
	 * fields; it only versions Java serialization.
	 */
	@XStreamOmitField
	private static final long serialVersionUID = 1L;

	public static final int ONLINE = 1;// 在线
	@XStreamOmitField
	public static final int OFFLINE = 0;// 不在线
	public static final int UNCONNECTED = 2;// 未连接

	/**
	 * XML element names follow these field names, not the getter names. updatetime, devalarm, OSS
	 * and va_services therefore keep those names in the XML even though their accessors are
	 * getDevUpdateTime, getSupportDevAlarm, getSupportOss and getValueAddedServices, so renaming a
	 * field changes the wire format.
	 */
	private int BindVer; // 设备绑定方式 1 普通默认方案 2 2.0方案 apn方式
	private String DevGroupName; // 组名
	private String DevId; // 设备ID
	private String DevName; // 设备名称
	private String DevSN; // 设备序列号
	private int DevSubType; // 设备子类型
	private int DevType; // 设备类型
	private int DoubleStream; // 是否支持双码流
	private int IsAdminPwd;
	private int IsBinder; // 是否已经绑定成功
	private int IsChannelPermission;
	private String LoginName; // 设备登录用户名
	private String LoginPassword; // 设备登陆密码
	private int OnLine; // 是否在线
	private int OSS; // 是否支持OSS
	private int RecStatus; // 录像状态
	private int VisitStreamOption; // 码流控制 =0 主码流 =1 子码流 =2 第三码流
	private int WithPTZ; // 是否带PTZ

	private String updatetime;

	private int devalarm;
	// 平台接入相关
	private int supplatform;
	private String platformdevid;
	private String va_services;

	/**
	 * Starts at -1, outside the 0 to 3 range listed at getVideoLiveState, until setVideoLiveState
	 * is called; it is not serialized.
	 */
	@XStreamOmitField
	private int mVideoLiveState = -1;

	/**
	 * Holds notification details keyed by notify id. Callers fill it, getNotifyStr reads it, and
	 * it is left out of the XML.
	 */
	@XStreamOmitField
	public Map<String, TPS_NotifyInfo> mNotifyInfoMap = new HashMap<String, TPS_NotifyInfo>();

	/**
	 * Left out of the XML; both the initializer and the constructor set it to an empty string, and
	 * nothing in this class reads it.
	 */
	@XStreamOmitField
	public String mCurKey = "";

	public int getBindVer() {
		return BindVer;
	}

	public String getDevGroupName() {
		return DevGroupName;
	}

	public String getDevId() {
		return DevId;
	}

	public String getDevName() {
		return DevName;
	}

	public String getDevSN() {
		return DevSN;
	}

	public int getDevSubType() {
		return DevSubType;
	}

	public int getDevType() {
		return DevType;
	}

	public String getDevUpdateTime() {
		return updatetime;
	}

	public int getDoubleStream() {
		return DoubleStream;
	}

	public int getIsAdminPwd() {
		return IsAdminPwd;
	}

	public int getIsBinder() {
		return IsBinder;
	}

	public int getIsChannelPermission() {
		return IsChannelPermission;
	}

	public String getLoginName() {
		return LoginName;
	}

	public String getLoginPassword() {
		return LoginPassword;
	}

	/**
	 * 新型报警信息的显示通知 数据格式:TPS_NotifyInfo
	 *
	 */
	public String getNotifyStr(String notifyId) {
		// Returns the entry's own text when the map has one for notifyId, and the fixed
		// unknown-message string otherwise. A HashMap accepts a null notifyId, which finds no
		// entry unless one was stored under null.
		String str = "未知消息";
		if (mNotifyInfoMap.get(notifyId) != null) {
			str = mNotifyInfoMap.get(notifyId).getNotifyStr();
		}
		return str;
	}

	public int getOnLine() {
		return OnLine;
	}

	public String getPlatformdevid() {
		return platformdevid;
	}

	public int getRecStatus() {
		return RecStatus;
	}

	public int getSupplatform() {
		return supplatform;
	}

	public int getSupportDevAlarm() {
		return devalarm;
	}

	public int getSupportOss() {
		return OSS;
	}

	public String getValueAddedServices() {
		return va_services;
	}

	// 设备的视频直播情况 0表示桌面，1表示直播视频，2表示数据视频，3表示电话视频
	public int getVideoLiveState() {
		return mVideoLiveState;
	}

	public int getVisitStreamOption() {
		return VisitStreamOption;
	}

	public int getWithPTZ() {
		return WithPTZ;
	}

	public void setBindVer(int BindVer) {
		this.BindVer = BindVer;
	}

	public void setDevGroupName(String DevGroupName) {
		this.DevGroupName = DevGroupName;
	}

	public void setDevId(String devId) {
		this.DevId = devId;
	}

	public void setDevName(String devName) {
		this.DevName = devName;
	}

	public void setDevSN(String devSN) {
		this.DevSN = devSN;
	}

	public void setDevSubType(int DevSubType) {
		this.DevSubType = DevSubType;
	}

	public void setDevType(int DevType) {
		this.DevType = DevType;
	}

	public void setDevUpdateTime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setDoubleStream(int DoubleStream) {
		this.DoubleStream = DoubleStream;
	}

	public void setIsAdminPwd(int IsAdminPwd) {
		this.IsAdminPwd = IsAdminPwd;
	}

	public void setIsBinder(int IsBinder) {
		this.IsBinder = IsBinder;
	}

	public void setIsChannelPermission(int IsChannelPermission) {
		this.IsChannelPermission = IsChannelPermission;
	}

	public void setLoginName(String LoginName) {
		this.LoginName = LoginName;
	}

	public void setLoginPassword(String LoginPassword) {
		this.LoginPassword = LoginPassword;
	}

	public void setOnLine(int OnLine) {
		this.OnLine = OnLine;
	}

	public void setPlatformdevid(String platformdevid) {
		this.platformdevid = platformdevid;
	}

	public void setRecStatus(int RecStatus) {
		this.RecStatus = RecStatus;
	}

	public void setSupplatform(int supplatform) {
		this.supplatform = supplatform;
	}

	public void setSupportDevAlarm(int devalarm) {
		this.devalarm = devalarm;
	}

	public void setSupportOss(int OSS) {
		this.OSS = OSS;
	}

	public void setValueAddedServices(String va_services) {
		this.va_services = va_services;
	}

	// 设备的视频直播情况 0表示桌面，1表示直播视频，2表示数据视频，3表示电话视频
	public void setVideoLiveState(int mVideoLiveState) {
		this.mVideoLiveState = mVideoLiveState;
	}

	public void setVisitStreamOption(int VisitStreamOption) {
		this.VisitStreamOption = VisitStreamOption;
	}

	public void setWithPTZ(int WithPTZ) {
		this.WithPTZ = WithPTZ;
	}

	/**
	 * Each instance starts with an empty notification map and an empty current key.
	 */
	public Device() {

		mNotifyInfoMap = new HashMap<String, TPS_NotifyInfo>();
		mCurKey = "";
	}

	@Override
	public String toString() {

		// Covers the serialized fields, including the login name and password, with one line break
		// after DevGroupName. The notification map, current key and live-video state are left out.
		return new StringBuffer().append("{Device:[").append("DevId=")
				.append(DevId).append(",").append("DevSN=").append(DevSN)
				.append(",").append("DevName=").append(DevName).append(",")
				.append("DevGroupName=").append(DevGroupName).append(",\n")
				.append("IsBinder=").append(IsBinder).append(",")
				.append("BindVer=").append(BindVer).append(",")
				.append("OnLine=").append(OnLine).append(",")
				.append("IsChannelPermission=").append(IsChannelPermission).append(",").append("WithPTZ=")
				.append(WithPTZ).append(",").append("DoubleStream=")
				.append(DoubleStream).append(",").append("RecStatus=")
				.append(RecStatus).append(",").append("VisitStreamOption=")
				.append(VisitStreamOption).append(",").append("DevType=")
				.append(DevType).append(",").append("DevSubType=")
				.append(DevSubType).append(",").append("OSS=").append(OSS)
				.append(",").append("LoginName=").append(LoginName).append(",")
				.append("LoginPassword=").append(LoginPassword).append(",")
				.append("IsAdminPwd=").append(IsAdminPwd).append(",")
				.append("devalarm=").append(devalarm).append(",")
				.append("updatetime=").append(updatetime).append(",")
				.append("supplatform=").append(supplatform).append(",")
				.append("platformdevid=").append(platformdevid).append(",")
				.append("va_services=").append(va_services).append("]}").toString();
	}

}
