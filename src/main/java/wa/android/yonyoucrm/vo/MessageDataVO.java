/*
 * Holds one message built from a server map by setAttributes. String fields are copied as they
 * are. The "isread" and "ishasattach" flags become booleans, and the raw "isread" text is also
 * kept. The "paramitemlist" value is kept as typeMap, and each entry of "msgactions" becomes a
 * MsgActionVO.
 */
package wa.android.yonyoucrm.vo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageDataVO {

		private String msgsendperson;// 发送人

		private String msgid;// "消息id",

		private String msgtheme;// "消息主题",

		private String msgsummary;// "消息摘要",

		private String msgsendtime;// "消息发送时间

		/**
		 * True only when the server sends exactly "Y"; "y", "N", null or a missing key all give
		 * false.
		 */
		private boolean isRead;// 是否已读

		private boolean isHasAttach;// 是否有附件
		private List<MsgActionVO> msgactions;// 消息明细
		private String type;// 消息类型
		private String pk_visitplan;// 拜访计划主键
		private String pk_user;//用户主键
		/**
		 * Raw text of the same "isread" value that sets isRead.
		 */
		private String isread;
		/**
		 * Filled from the "paramitemlist" key. The cast fails if the server sends a list type
		 * other than ArrayList.
		 */
		private ArrayList<Map<String,String>> typeMap;

		public ArrayList<Map<String, String>> getTypeMap() {
			return typeMap;
		}

		public void setTypeMap(ArrayList<Map<String, String>> typeMap) {
			this.typeMap = typeMap;
		}

		public String getMsgid() {
			return msgid;
		}

		public void setMsgid(String msgid) {
			this.msgid = msgid;
		}

		public String getMsgtheme() {
			return msgtheme;
		}

		public void setMsgtheme(String msgtheme) {
			this.msgtheme = msgtheme;
		}

		public String getMsgsummary() {
			return msgsummary;
		}

		public void setMsgsummary(String msgsummary) {
			this.msgsummary = msgsummary;
		}


		public String getMsgsendtime() {
			return msgsendtime;
		}

		public void setMsgsendtime(String msgsendtime) {
			this.msgsendtime = msgsendtime;
		}

		public String getMsgsendperson() {
			return msgsendperson;
		}

		public void setMsgsendperson(String msgsendperson) {
			this.msgsendperson = msgsendperson;
		}

		public List<MsgActionVO> getMsgactions() {
			return msgactions;
		}

		public void setMsgactions(List<MsgActionVO> msgactions) {
			this.msgactions = msgactions;
		}



		public boolean isRead() {
			return isRead;
		}

		public void setRead(boolean read) {
			isRead = read;
		}

		public boolean isHasAttach() {
			return isHasAttach;
		}

		public void setHasAttach(boolean hasAttach) {
			isHasAttach = hasAttach;
		}

		public String getPk_visitplan() {
		return pk_visitplan;
	}

		public String getPk_user() {
			return pk_user;
		}

		public void setPk_user(String pk_user) {
			this.pk_user = pk_user;
		}

		public String getIsread() {
			return isread;
		}

		public void setIsread(String isread) {
			this.isread = isread;
		}

		public void setPk_visitplan(String pk_visitplan) {
		this.pk_visitplan = pk_visitplan;
	}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

    /**
     * map must not be null. Each string cast throws ClassCastException if the server sends a
     * non-string value for that key.
     */
    public void setAttributes(Map map) {
        this.setMsgid((String) map.get("msgid"));
        this.setMsgtheme((String) map.get("msgtheme"));
        this.setMsgsummary((String) map.get("msgsummary"));
        this.setMsgsendtime((String) map.get("msgsendtime"));
        this.setMsgsendperson((String) map.get("msgsendperson"));
        this.setRead(TextUtils.equals("Y",(String)map.get("isread")));
        this.setHasAttach(TextUtils.equals("Y",(String)map.get("ishasattach")));
        this.setType((String) map.get("type"));
        this.setPk_visitplan((String) map.get("pk_visitplan"));
        this.setPk_user((String) map.get("pk_user"));
        this.setIsread((String) map.get("isread"));
        typeMap = (ArrayList<Map<String, String>>)map.get("paramitemlist");

        // Actions are appended, not replaced. Calling this twice with two actions each leaves four
        // in msgactions.
        if(msgactions == null) {
            msgactions = new ArrayList<MsgActionVO>();
        }
        List<Map> mapList = (List<Map>)map.get("msgactions");
        // A missing or empty list leaves msgactions empty but not null.
        if(mapList!=null && mapList.size()>0) {

            MsgActionVO vo;
            for(Map map1:mapList) {
                vo = new MsgActionVO();
                vo.setAttributes(map1);
                msgactions.add(vo);
            }
        }
    }

}
