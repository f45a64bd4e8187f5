/*
 * A mutable bean with one getter and one setter per field and no other logic. Setters store values
 * unchecked; ints read 0 and strings and reply read null until set. NoticeListActivity fills it
 * with Gson by field name, so renaming a field stops it being filled from the server answer. The
 * reply list holds further NoticeInfo objects, so a notice with replies forms a tree, and nothing
 * here limits its depth.
 */
package com.elnoren.mobile.notify;

import java.util.List;

/**
 * A notice as the server sends it and as list_noticeinfo keeps it. sendTag 1 is a sent notice, 0 a
 * received one; top 1 is pinned; reply holds the notices of its reply chain.
 */
public class NoticeInfo {
    private int id;
    private String logo;
    private String title;
    private String content;
    /**
     * Kept as an int, while the account's puid and NoteInfo's createrPuid are Strings, so
     * comparing them needs a conversion.
     */
    private int createrPuid;
    private long insertTime;
    private String createrName;
    /**
     * Kept as a single string; any list of names inside it is not split here.
     */
    private String toNameStr;
    private int sourceType;
    private String tag;
    private String idCode;
    /**
     * Separate from sendTag; nothing here keeps the two in step.
     */
    private int send_sign;
    private int top;
    /**
     * A separate count from count_read below; nothing here keeps count_read at or below count_all.
     */
    private int count_all;
    private int count_read;
    /**
     * isread and readStatus are two separate fields; setting one leaves the other unchanged.
     */
    private int isread;
    private int readStatus;
    private int folderId;
    private String letterMode;
    private int allowComments;
    /**
     * Receivers, copy receivers and issuers are kept as raw strings; nothing here parses them into
     * lists.
     */
    private String receiverArrayStr;
    private String toccStr;
    private String editorId;
    /**
     * content and rtf_content are both kept, with isRtf as an int beside them; no method here
     * chooses which text to show.
     */
    private int isRtf;
    private String rtf_content;
    private String extendParamStr;
    /**
     * Images and attachments are raw strings, stored and returned unparsed.
     */
    private String imgStr;
    private String attachment;
    /**
     * The reply chain as text, next to the parsed reply list; neither setter updates the other.
     */
    private String replyStr;
    private String issuingDeptId;
    private String sourceUrl;
    private int isProcess;
    private int status;
    private String issuingArrayStr;
    /**
     * Folders.sendFolder uses the same 1 and 0 codes, so a notice can be matched to a folder by
     * comparing the two.
     */
    private int sendTag;
    /**
     * Null until set; the getter returns this same list, so changing it changes the notice.
     */
    private List<NoticeInfo> reply;
    private int praise_count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCreaterPuid() {
        return createrPuid;
    }

    public void setCreaterPuid(int createrPuid) {
        this.createrPuid = createrPuid;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public String getToNameStr() {
        return toNameStr;
    }

    public void setToNameStr(String toNameStr) {
        this.toNameStr = toNameStr;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public int getSend_sign() {
        return send_sign;
    }

    public void setSend_sign(int send_sign) {
        this.send_sign = send_sign;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getCount_all() {
        return count_all;
    }

    public void setCount_all(int count_all) {
        this.count_all = count_all;
    }

    public int getCount_read() {
        return count_read;
    }

    public void setCount_read(int count_read) {
        this.count_read = count_read;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getLetterMode() {
        return letterMode;
    }

    public void setLetterMode(String letterMode) {
        this.letterMode = letterMode;
    }

    public int getAllowComments() {
        return allowComments;
    }

    public void setAllowComments(int allowComments) {
        this.allowComments = allowComments;
    }

    public String getReceiverArrayStr() {
        return receiverArrayStr;
    }

    public void setReceiverArrayStr(String receiverArrayStr) {
        this.receiverArrayStr = receiverArrayStr;
    }

    public String getToccStr() {
        return toccStr;
    }

    public void setToccStr(String toccStr) {
        this.toccStr = toccStr;
    }

    public String getEditorId() {
        return editorId;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    public int getIsRtf() {
        return isRtf;
    }

    public void setIsRtf(int isRtf) {
        this.isRtf = isRtf;
    }

    public String getRtf_content() {
        return rtf_content;
    }

    public void setRtf_content(String rtf_content) {
        this.rtf_content = rtf_content;
    }

    public String getExtendParamStr() {
        return extendParamStr;
    }

    public void setExtendParamStr(String extendParamStr) {
        this.extendParamStr = extendParamStr;
    }

    public String getImgStr() {
        return imgStr;
    }

    public void setImgStr(String imgStr) {
        this.imgStr = imgStr;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getReplyStr() {
        return replyStr;
    }

    public void setReplyStr(String replyStr) {
        this.replyStr = replyStr;
    }

    public String getIssuingDeptId() {
        return issuingDeptId;
    }

    public void setIssuingDeptId(String issuingDeptId) {
        this.issuingDeptId = issuingDeptId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public int getIsProcess() {
        return isProcess;
    }

    public void setIsProcess(int isProcess) {
        this.isProcess = isProcess;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIssuingArrayStr() {
        return issuingArrayStr;
    }

    public void setIssuingArrayStr(String issuingArrayStr) {
        this.issuingArrayStr = issuingArrayStr;
    }

    public int getSendTag() {
        return sendTag;
    }

    public void setSendTag(int sendTag) {
        this.sendTag = sendTag;
    }

    public List<NoticeInfo> getReply() {
        return reply;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setReply(List<NoticeInfo> reply) {
        this.reply = reply;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }
}
