package com.rallano.paradise.notification;

/**
 * Static facade in which every method forwards to UserNotificationManager, so its preconditions
 * apply. Most need UnityPlayerActivity.sPlayerActivity to be set.
 */
public class NotificationUtil {

    //프로세스 시작 혹은 계정 로그인시 푸시를 요청하는 다이알로그창 출현 가능성 있는지 판단
    public static void shouldAskingPermissionToNotify() {
        UserNotificationManager.shouldAskingPermissionToNotify();
    }

    //rootNode에서 권한상황과 token수치가 바뀔수 있는 조작 진행시 호출
    public static void checkPermissionToNotify() {
        UserNotificationManager.checkPermissionToNotify();
    }

    //푸시권한의 상태값을 반환
    public static int getNotifyPermissionState() {
        return UserNotificationManager.getNotifyPermissionState();
    }

    //푸시권한이 없으면 알림 설정 화면을 연다
    public static void openSettingNotify() {
        UserNotificationManager.openPush();
    }

    /**
     * The token reaches Unity asynchronously through a Unity message, not through a return value.
     */
    public static void uploadOfflineNotifyToken() {
        UserNotificationManager.uploadOfflineNotifyToken();
    }

    /**
     * Null until an upload has succeeded in this process.
     */
    public static String getOfflineNotifyToken() {
        return UserNotificationManager.getOfflineNotifyToken();
    }

    public static String getOfflineNotifyData() {
        return UserNotificationManager.getOfflineNotifyData();
    }

    public static void clearNotifyData() {
        UserNotificationManager.clearNotifyData();
    }

}
