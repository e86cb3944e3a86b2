package ipc.android.sdk.com;

/**
 * 设备共享权限类
 */
public class TPS_ShareDevicePers {
	/** 共享权限名称 */
    private String Name;
    /** 共享权限标签 */
    private String Tag;
    /** 共享权限描述 */
    private String Desc;
    /** 共享权限状态 */
    private int Status;
    /** 共享权限是否必需 **/
    private int Is_Must;

    /**
     * 共享权限构造
     */
    public TPS_ShareDevicePers() {
    }

    /**
     * 共享权限构造
     * @param Name 名称
     * @param Tag 标签
     * @param Desc 描述
     * @param Status 状态
     * @param Is_Must 是否必需
     */
    public TPS_ShareDevicePers(String Name, String Tag, String Desc, int Status, int Is_Must) {
        // Values are stored exactly as passed, with no range or null checks. The no-argument
        // constructor leaves the strings null and the ints 0.
        this.Name = Name;
        this.Tag = Tag;
        this.Desc = Desc;
        this.Status = Status;
        this.Is_Must = Is_Must;
    }

    /**
     * @return Desc 返回共享权限描述
     */
    public String getDesc() {
        return Desc;
    }

    /**
     * @return Is_Must 返回共享权限是否必需
     */
    public int getIs_Must() {
        return Is_Must;
    }

    /**
     * @return Name 返回共享权限名称
     */
    public String getName() {
        return Name;
    }

    /**
     * @return Status 获得共享状态
     */
    public int getStatus() {
        return Status;
    }

    /**
     * @return Tag 获得共享标签
     */
    public String getTag() {
        return Tag;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public void setIs_Must(int is_Must) {
        Is_Must = is_Must;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    @Override
    public String toString() {

        // Null fields print as "null". Values are not escaped, so a comma inside Desc makes the
        // printed fields ambiguous.
        return "{TPS_ShareDevicePers:[" +
                "Name=" + Name +
                ",Tag=" + Tag +
                ",Desc=" + Desc +
                ",Status=" + Status +
                ",Is_Must=" + Is_Must +
                "]}";
    }
}
