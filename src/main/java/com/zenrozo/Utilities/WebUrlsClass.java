/*
 * Builds the backend endpoint URLs once, at class load, by appending a path name to a base
 * address. The base comes from the hostAddress system property, or from a built-in default when
 * that property is unset. Because each field is computed during static initialization, setting the
 * property after the class loads changes none of them.
 */
package com.zenrozo.Utilities;

public class WebUrlsClass
{
   /**
    * Paths are appended with no separator, so the base must end in a slash; otherwise "App" and
    * "login_user" would run together as "Applogin_user". This field must also stay above the URL
    * fields, since static initializers run in declared order.
    */
   static String hostAddress= System.getProperty("hostAddress", "https://backend.example/App/");
    public static String signUpWebservice=hostAddress + "registration";
    public static String loginWebservice=hostAddress + "login_user";
    public static String VerifyEmailWebservice=hostAddress + "verify_email";
    public static String forgotPassword=hostAddress + "send_otp";
    public static String UpdatePasswordWebservice=hostAddress + "update_password";
    public static String NewsFeed=hostAddress + "news_feed_screen";
    public static String PostUpload=hostAddress + "post_upload";
    public static String LogoutWebservice=hostAddress + "logout";
    public static String LikePostWebservice=hostAddress + "like_post";
    public static String FetchCommentsWebservice=hostAddress + "fetch_comment";
    public static String PostCommentWebservice=hostAddress + "post_comment";
    public static String DeletePostWebservice=hostAddress + "delete_post";
    public static String DeleteCommentWebservice=hostAddress + "delete_comment";
    public static String FetchUserDetail=hostAddress + "fetch_user_details";
    public static String EditProfileWebService=hostAddress + "update_profile";
    /**
     * Uses the same path as FetchConnectionDetails below, but the two fields are separate, so
     * reassigning one leaves the other unchanged.
     */
    public static String FetchProfileWebService=hostAddress + "fetch_connections";
    public static String SearchUserWebService=hostAddress + "search_user";
    public static String FetchLocationWebService=hostAddress + "fetch_locations";
    public static String EditDeleteMyPinLocation=hostAddress + "edit_location";
    public static String SaveGeoPinsWebservice=hostAddress + "save_location";
    public static String DeleteConnectionWebservice=hostAddress + "delete_connection";
    public static String SearchNearByPinsWebservice=hostAddress + "search_nearby_pins";
    public static String FetchConnectionDetails=hostAddress + "fetch_connections";
    public static String SendRequestWebService=hostAddress + "send_connection_request";
    public static String FetchNotificationsWebservice=hostAddress + "fetch_notifications";
    public static String FetchConnectionRequest=hostAddress+"fetch_connection_request";
    public static String AcceptRejectRequestWebService=hostAddress+"accept_request";
    public static String BlockUserWebService=hostAddress+"block_user";
    public static String GetBlockUsersWebservice=hostAddress+"fetch_block_list";
    public static String UnblockUserWebService=hostAddress+"unblock_user";
    public static String fetchRecentMessages=hostAddress+"fetch_latest_message";
    public static String fetchChatWebService=hostAddress+"fetch_chat";
    public static String sendMessage=hostAddress+"send_message";
    public static String deletChat=hostAddress+"delete_chat";
    public static String notification_setting=hostAddress+"push_notification_settings";
    public static String Auto_Accept=hostAddress+"auto_accept";
    public static String ReportSpam=hostAddress+"spam_post";
}
