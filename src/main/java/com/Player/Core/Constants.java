/*
 * Plain int codes, grouped by the block and line comments: device modes and directions, JSON
 * function ids, connection and node states, push message types, vendor ids, user permission codes,
 * alarm codes and video resolution codes. The groups reuse the same small numbers, so a value such
 * as 1 means nothing without knowing which field or message it came from. The fields are static
 * but not final, so they are not constant expressions: callers must compare them with == or if
 * chains, since switch case labels need constants. Assigning to any of them changes the value for
 * every reader in the process.
 */
package com.Player.Core;

public class Constants {
    /**
     * The five mode codes are 2, 11, 1, 6 and 10, so they are not contiguous and cannot be used as
     * array indexes or range-checked with a min and max.
     */
    public static int NPC_D_DPS_CUSTOM_NI_MODEL_AUTO=2;//自動
    public static int NPC_D_DPS_CUSTOM_NI_MODEL_SLEEP=11;//睡眠
    public static int NPC_D_DPS_CUSTOM_NI_MODEL_SPOT=1;//定点
    public static int NPC_D_DPS_CUSTOM_NI_MODEL_STOP=6;//停止
    public static int NPC_D_DPS_CUSTOM_NI_MODEL_CHARGE_STATION=10;//回充
    /**
     * Direction codes run 1 to 5 with LEFT=3 before RIGHT=4. The direction STOP is 5, which
     * differs from the mode STOP of 6, so the two must not be swapped.
     */
    public static int NPC_D_DPS_CUSTOM_NI_Direction_UP=1;//向上
    public static int NPC_D_DPS_CUSTOM_NI_Direction_DOWN=2;//向下
    public static int NPC_D_DPS_CUSTOM_NI_Direction_RIGHT=4;//向右
    public static int NPC_D_DPS_CUSTOM_NI_Direction_LEFT=3;//向左
    public static int NPC_D_DPS_CUSTOM_NI_Direction_STOP=5;//停止
    /**
     * The storage ids and the manage ids below both use 1 and 2. The number alone does not say
     * whether it is a query or a restart; that depends on the message group it is sent in.
     */
    public static int NPC_D_CHILD_JSON_STORAGE_FUNCID_QUERY=1;//查询
    public static int NPC_D_CHILD_JSON_STORAGE_FUNCID_FORMATTING=2;//格式化
    public static int NPC_D_CHILD_JSON_MANAGE_FUNCID_RESTART=1;//重启
    public static int NPC_D_CHILD_JSON_MANAGE_FUNCID_RESET=2;//恢复出厂
    /**
     * These eleven function ids run from 1 to 11 with no gaps.
     */
    public static int NPC_D_DPS_JSON_FUNCID_SUPPORT_LIST=1;//支持列表
    public static int NPC_D_DPS_JSON_FUNCID_DEV_CODEC=2;    //协议
    public static int NPC_D_DPS_JSON_FUNCID_DEV_IP=3;    //ip
    public static int NPC_D_DPS_JSON_FUNCID_DEV_WIFI=4;   //wifi
    public static int NPC_D_DPS_JSON_FUNCID_GET_WIFIAP_LIST=5;  //wifi列表
    public static int NPC_D_DPS_JSON_FUNCID_DEV_ALARM=6;//alarm
    public static int NPC_D_DPS_JSON_FUNCID_DEV_INFO=7;
    public static int NPC_D_DPS_JSON_FUNCID_RECORD_PLAY=8;
    public static int NPC_D_DPS_JSON_FUNCID_STORAGE=9;
    public static int NPC_D_DPS_JSON_FUNCID_COLOR=10;
    public static int NPC_D_DPS_JSON_FUNCID_MANAGEMENT=11;
    /*
      主连接状态m_connState
     */
    public static int NPC_D_MPI_MON_CLIENT_CONN_STATE_NO_CONNECT=0;//无连接
    /**
     * The five states run from 0 to 4. DISCONNECT is 4, the highest value, so a check such as
     * state >= CONNECT_OK would also match a disconnected client.
     */
    public static int NPC_D_MPI_MON_CLIENT_CONN_STATE_CONNECTING=1;//连接中
    public static int NPC_D_MPI_MON_CLIENT_CONN_STATE_CONNECT_OK=2;//连接成功
    public static int NPC_D_MPI_MON_CLIENT_CONN_STATE_LOGIN_OK=3;//登录成功
    public static int NPC_D_MPI_MON_CLIENT_CONN_STATE_DISCONNECT=4;//断开连接
    /*
    m_nDevNodeType m_nDevNodeConn
     */
    public static int NPC_D_MPI_MON_DEV_NODE_TYPE_DIR=0;//目录
    /**
     * The node type codes run from 0 to 3. The connect codes below start again at 0, and the block
     * comment pairs the two groups with two separate fields.
     */
    public static int NPC_D_MPI_MON_DEV_NODE_TYPE_DVR=1;//DVR/NVR
    public static int NPC_D_MPI_MON_DEV_NODE_TYPE_CAMERA=2;//模拟网络摄像机，需要添加 帐号密码
    public static int NPC_D_MPI_MON_DEV_NODE_TYPE_IPC=3;//IPC网络摄像机，启动p2p立即连接
    public static int NPC_D_MPI_MON_DEV_NODE_CONNECT_DER=0;//未连接
    public static int NPC_D_MPI_MON_DEV_NODE_CONNECT_SERVER=1;//已连接服务器
    public static int NPC_D_MPI_MON_DEV_NODE_CONNECT_CLOUD=2;//已连接云端
    /*
       PUSH TYPE
     * 推送消息类型，message
     */
    public static int NPC_D_MPI_MON_PUSH_TYPE_CONFIG=1;//内部消息，终端LoginOK：1 ；终端LoginFailed：2 ；
    //终端ConnectFailed：3；节点状态变化：4；节点配置信息（直接用）：5；节点简单配置信息改变（间接用）：6；
    //节点初始化状态变化：7；节点详细信息变化：8；后台推送的更新配置：10
    public static int NPC_D_MPI_MON_PUSH_TYPE_ORDER=2;//服务器推送消息，IOTC报警信息：1；M9推送报警信息：2；图片上传完成信息：3；
    //IPC状态变更：4；IPC信息变更：5；分享信息变更：5；
    public static int NPC_D_MPI_MON_PUSH_TYPE_PROMPT=3;//用户提示消息
    /**
     * The listed push types are 1 to 7, 9, 10 and 11, with 8 unused. DEL_NODE=5 is declared before
     * UPDATE_NODE=4, so declaration order does not follow the values.
     */
    public static int NPC_D_MPI_MON_PUSH_TYPE_DEVN_DEL_NODE=5;//Device node delete
    public static int NPC_D_MPI_MON_PUSH_TYPE_DEVN_UPDATE_NODE=4;//Device new node append or modified
    public static int NPC_D_MPI_MON_PUSH_TYPE_UPDATE_GPOP=6;//Ipc favorite
    public static int NPC_D_MPI_MON_PUSH_TYPE_DEV_ALARM=7;//Ipc alarm push
    public static int NPC_D_MPI_MON_PUSH_TYPE_REQU_REFRESH_DEVLIST=9;//finish reflash device list from server
    public static int NPC_D_MPI_MON_PUSH_TYPE_PWD_MODIFYED=10;//User password modify
    public static int NPC_D_MPI_MON_PUSH_TYPE_ANNO_MSG=11;//Announcement information
    /*
    开发平台信息
     */
    public static int NPC_D_MON_VENDOR_ID_NSPB = 1001;               //标准版
    /**
     * The ids from 1001 to 1013 are numbered consecutively, while the ids from 2010 upward mostly
     * step by ten. HKPU=2011 sits one above HZHK=2010. The declarations are not in numeric order
     * (SHHW 2090 comes before CDSB 2080), so new ids must be checked against the whole list for
     * clashes.
     */
    public static int NPC_D_MON_VENDOR_ID_NSPX = 1002;
    public static int NPC_D_MON_VENDOR_ID_NSPJ = 1003;
    public static int NPC_D_MON_VENDOR_ID_OWSP = 1004;
    public static int NPC_D_MON_VENDOR_ID_HKSP = 1005;
    public static int NPC_D_MON_VENDOR_ID_FCAM = 1006;
    public static int NPC_D_MON_VENDOR_ID_HMCP = 1007;
    public static int NPC_D_MON_VENDOR_ID_HDTP = 1008;
    public static int NPC_D_MON_VENDOR_ID_UMSP = 1009;
    public static int NPC_D_MON_VENDOR_ID_RTSP = 1010;               //RTSP RTP w/UDP binding
    public static int NPC_D_MON_VENDOR_ID_HTTP = 1011;               //HTTP Flow
    public static int NPC_D_MON_VENDOR_ID_SIP  = 1012;               //SIP
    public static int NPC_D_MON_VENDOR_ID_RTMP = 1013;               //RTMP
    public static int NPC_D_MON_VENDOR_ID_HZHK = 2010;
    public static int NPC_D_MON_VENDOR_ID_HKPU = 2011;
    public static int NPC_D_MON_VENDOR_ID_HZDH = 2020;
    public static int NPC_D_MON_VENDOR_ID_SZRM = 2030;
    public static int NPC_D_MON_VENDOR_ID_SZHH = 2040;
    public static int NPC_D_MON_VENDOR_ID_SZHB = 2050;
    public static int NPC_D_MON_VENDOR_ID_HZXM = 2060;
    public static int NPC_D_MON_VENDOR_ID_ZSLB = 2070;
    public static int NPC_D_MON_VENDOR_ID_SHHW = 2090;
    public static int NPC_D_MON_VENDOR_ID_CDSB = 2080;
    public static int NPC_D_MON_VENDOR_ID_JSLP = 2100;
    public static int NPC_D_MON_VENDOR_ID_SZLC = 2120;
    public static int NPC_D_MON_VENDOR_ID_SHTL = 2110;
    public static int NPC_D_MON_VENDOR_ID_WST  = 2130;
    public static int NPC_D_MON_VENDOR_ID_GZQH = 2140;
    public static int NPC_D_MON_VENDOR_ID_ALRS = 2150;
    public static int NPC_D_MON_VENDOR_ID_GZJK = 2160;
    public static int NPC_D_MON_VENDOR_ID_SZQH = 2170;
    public static int NPC_D_MON_VENDOR_ID_HHWS = 2180;

     /*
       user permission flags
     */

     public static int NPC_D_MPI_MON_USER_POP_TRY_DISABLE=60;//无tab，无预览，无回放，无云台
     /**
      * These permission values are consecutive integers from 60 to 70, not powers of two, so they
      * are separate codes and cannot be OR-ed together into one mask.
      */
     public static int NPC_D_MPI_MON_USER_POP_DEV_EMP=66;//局部不显示
     public static int NPC_D_MPI_MON_USER_POP_BACKPLAY=64;//无回放，有设置，有预览
     public static int NPC_D_MPI_MON_USER_POP_REALPLAY=61;//实时预览
     public static int NPC_D_MPI_MON_USER_POP_MANUAL_RECORD=62;//有tab,有视频本地录像，无上传
     public static int NPC_D_MPI_MON_USER_POP_PTZ=63;//有云台
     public static int NPC_D_MPI_MON_USER_POP_RECV_ALARM=65;//无tab，有推送，有回放，分享。。
     public static int NPC_D_MPI_MON_USER_POP_ARMING=67;//自定义布防
     public static int NPC_D_MPI_MON_USER_POP_VOC_TALK = 68;//有语音，对讲
     public static int NPC_D_MPI_MON_USER_POP_LOCAL_RECORD = 69;//有视频录像(本地)
     public static int NPC_D_MPI_MON_USER_POP_LOCAL_PHOTO = 70;//有照相(本地)
     /**
      * The camera permission codes 1 to 4 overlap the low codes of other groups here, so they are
      * only meaningful where a permission code is expected.
      */
     public static int NPC_D_MPI_MON_USER_POP_ADD_CAMERA=1;//添加摄像头
     public static int NPC_D_MPI_MON_USER_POP_DEL_CAMERA=2;//删除摄像头
     public static int NPC_D_MPI_MON_USER_POP_CH_CAMERA_CONN_PARAM=3;//多通道摄像头修改参数，（某一个通道修改返回）
     public static int NPC_D_MPI_MON_USER_POP_CH_CAMERA_NAME=4;//多通道摄像头修改名称，（某一个通道修改返回）

     //报警消息类型
     public static int    NPC_D_MON_ALARM_TYPE_DEV_FAULT = 0x01;                 //硬件故障
     /**
      * The alarm types are consecutive codes 1 to 5, not bit flags: 0x03 equals 0x01|0x02, so
      * combining two types with OR would read as a third type.
      */
     public static int    NPC_D_MON_ALARM_TYPE_MOTION = 0x02;                    //动态检测
     public static int    NPC_D_MON_ALARM_TYPE_VIDEO_BLIND = 0x03;               //视频遮挡, blind
     public static int    NPC_D_MON_ALARM_TYPE_VIDEO_LOSS = 0x04;                //视频丢失, loss
     public static int    NPC_D_MON_ALARM_TYPE_PROBE = 0x05;


    //报警通知方式
     public static int    NPC_D_MON_ALARM_NOTIFY_TYPE_PHONE_PUSH = 0x01;       //推送到手机
     /**
      * The notify types and the action types below both reuse 1 to 3, and so do the first three
      * alarm types. Each group is its own numbering.
      */
     public static int    NPC_D_MON_ALARM_NOTIFY_TYPE_SMS = 0x02;                           //发送短信
     public static int    NPC_D_MON_ALARM_NOTIFY_TYPE_EMAIL = 0x03;                  //发送邮件

    //报警应对措施
     public static int    NPC_D_MON_ALARM_ACTION_TYPE_PHOTO = 0x01;                       //截取图片
     public static int    NPC_D_MON_ALARM_ACTION_TYPE_VIDEO = 0x02;                       //录像
     public static int    NPC_D_MON_ALARM_ACTION_TYPE_PTZ = 0x03;               //联动PTZ


     /**
     * \brief 设备报警控制命令
     */
     public static int    NPC_D_MON_ALARM_CTRL_ARM_PAUSE = 0x01;                      //布防暂停
     /**
      * Each pause code is odd and its continue code is the next even number: ARM 1/2, NFT 3/4, ACT
      * 5/6. So continue equals pause + 1 for all three pairs.
      */
     public static int    NPC_D_MON_ALARM_CTRL_ARM_CONTINUE = 0x02;             //布防继续
     public static int    NPC_D_MON_ALARM_CTRL_NFT_PAUSE = 0x03;                   //通道暂停
     public static int    NPC_D_MON_ALARM_CTRL_NFT_CONTINUE = 0x04;                   //通道继续
     public static int    NPC_D_MON_ALARM_CTRL_ACT_PAUSE = 0x05;                     //动作暂停
     public static int    NPC_D_MON_ALARM_CTRL_ACT_CONTINUE = 0x06;             //动作继续



    /**
     * \brief 视频压缩分辨率
     */
     public static int    NPC_D_MON_VEDIO_RESOLUTION_1080P = 0x01;                     //1080P分辨率
     /**
      * The resolution codes run from 0x01 to 0x0D without gaps, so a value outside 1..13 is not
      * one of these resolutions.
      */
     public static int    NPC_D_MON_VEDIO_RESOLUTION_720P = 0x02;              //720P分辨率
     public static int    NPC_D_MON_VEDIO_RESOLUTION_D1 = 0x03;                        //720x576分辨率
     public static int    NPC_D_MON_VEDIO_RESOLUTION_HD1 = 0x04;                      //720x288分辨率
     public static int    NPC_D_MON_VEDIO_RESOLUTION_BCIF = 0x05;                      //720x288分辨率
     public static int    NPC_D_MON_VEDIO_RESOLUTION_CIF = 0x06;               //640x352分辨率
     public static int    NPC_D_MON_VEDIO_RESOLUTION_QCIF = 0x07;                        //320x176分辨率
     public static int    NPC_D_MON_VEDIO_RESOLUTION_VGA = 0x08;                      //640x480分辨率
     public static int    NPC_D_MON_VEDIO_RESOLUTION_QVGA = 0x09;                      //320x240分辨率
     public static int    NPC_D_MON_VEDIO_RESOLUTION_SVCD = 0x0A;               //480x480分辨率
     public static int    NPC_D_MON_VEDIO_RESOLUTION_QQVGA = 0x0B;                     //160x120分辨率
     public static int    NPC_D_MON_VEDIO_RESOLUTION_SXVGA = 0x0C;                     //1024x768分辨率
     public static int    NPC_D_MON_VEDIO_RESOLUTION_UXGA = 0x0D;                      //1600x1200分辨率


}
