package com.dalbelio.record;

/**
 * @brief コメント取得用レコード
 */
public class CommentRecords {

    public Entry[] entry;

    /**
     * static, so entries can be created without an outer CommentRecords instance.
     */
    static public class Entry {
        public String _id;    // コメント毎 ID
        public String comment;    // コメント
        public String snstype;    // SNS 種別
        public String snsid;    // SNS のユーザ ID
        public String app_id;    // アプリ ID
        public String parent_id;    // コメント親の ID
        public String pub_date;    // 投稿日時
        public String username;    // ユーザ名
        public String avatarURL;    // アバター画像 URL
    }


}
