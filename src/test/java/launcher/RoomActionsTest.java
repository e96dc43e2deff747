package launcher;

import static launcher.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.share.ShareDialog;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.homepage.fragment.HotFragment;
import com.sohu.qianfan.live.fluxbase.ui.activity.ShowActivity;
import com.sohu.qianfan.live.module.recharge.DialedNotEnoughDialog;
import com.sohu.qianfan.live.ui.dialog.LiveShowAudienceDialog;
import com.sohu.qianfan.live.ui.dialog.LiveShowBuyGuardDialog;
import com.sohu.qianfan.live.ui.dialog.LiveShowGameDialog;
import com.sohu.qianfan.live.module.userlinkvideo.ui.UserLinkApplyDialog;
import com.sohu.qianfan.live.ui.views.FactionWeeklyListFragment;
import com.sohu.qianfan.live.ui.views.IntimacyFragment;
import com.sohu.qianfan.live.ui.views.LiveShowAdminFragment;
import com.sohu.qianfan.live.ui.views.LiveShowAudienceFragment;
import com.sohu.qianfan.live.ui.views.LiveShowContributionFragment;
import com.sohu.qianfan.view.PagerSlidingTabStrip;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.preference.QFPreference;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.net.URL;
import java.time.Duration;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.service.FloatingVideoService;
import com.sohu.qianfan.ui.activity.AnchorCardFragment;

import app.callback.DefaultPlayerEngine;
import app.callback.InstanceMediaPlayer;
import app.live2.RoomInfoManager;
import app.runtime.SwitchConfig;

/**
 * What a viewer does in a live room, from the app's start, with the live API stand-in running (as in
 * {@link RoomJobsTest}): each test logs a viewer in, opens another anchor's room from the hot list and
 * takes one of the room's entries. The chat socket isn't served, so what goes over it is left out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = QianFanContext.class)
@LazyApplication(LazyLoad.ON)
public class RoomActionsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RoomJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomJobsTest.stopServer();
    }

    @Test
    public void viewerFollowsTheAnchor() throws Exception {
        Activity room = openRoom("5001", "6001");
        // No gift holds the room's headline: its bar stays away until one does.
        HomeJobsTest.until(() -> !room.findViewById(R.id.ll_live_show_top_broadcast).isShown());
        TextView follow = room.findViewById(R.id.btn_show_top_menu_focus);
        assertEquals(room.getString(R.string.focus), follow.getText().toString());
        // The 关注 state's text reads on the button's placeholder.
        int behind = ((GradientDrawable) follow.getBackground().getCurrent()).getColor().getDefaultColor();
        assertTrue(TaskJobsTest.contrast(follow.getCurrentTextColor(), behind) >= 4.5);
        tap(follow);
        HomeJobsTest.until(() -> room.getString(R.string.show_followed_text).contentEquals(follow.getText()));
        // The anchor is live: the show-over panel stays away.
        View over = room.findViewById(R.id.layout_title_tv);
        assertTrue(over == null || !((View) over.getParent()).isShown());
        // The room's close at the top right leaves it, past the other anchors and the small-window offer.
        tap(room.findViewById(R.id.im_live_close));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit_now));
        assertTrue(room.isFinishing());
        RoomJobsTest.leave(room);
    }

    @Test
    public void viewerSendsAGiftPaidFromTheirCoins() throws Exception {
        Activity room = openRoom("5002", "6002");
        TextView coins = giftPanel(room);
        tap((View) RoomJobsTest.shown(room.getWindow().getDecorView(), "小心心").getParent());
        tap(room.findViewById(R.id.bt_gift_send));
        HomeJobsTest.until(() -> "余 9990帆币 >".contentEquals(coins.getText()));
        RoomJobsTest.leave(room);
    }

    @Test
    public void aGiftDearerThanTheCoinsIsRefused() throws Exception {
        Activity room = openRoom("5003", "6003");
        TextView coins = giftPanel(room);
        tap((View) RoomJobsTest.shown(room.getWindow().getDecorView(), "跑车").getParent());
        tap(room.findViewById(R.id.bt_gift_send));
        // The app offers to recharge instead.
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() instanceof DialedNotEnoughDialog
                && ShadowDialog.getLatestDialog().isShowing());
        TextView offer = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialed_not_enough_recharge_num);
        assertEquals("充值" + (long) offer.getTag() / 100 + "元可得" + offer.getTag() + "帆币", offer.getText().toString());
        assertEquals("余 10000帆币 >", coins.getText().toString());
        // Above the offer, the coins the viewer has; each line reads on the dialog's own ground.
        TextView has = ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialed_not_enough_dialed_num);
        assertEquals("已有10000帆币", has.getText().toString());
        for (TextView text : new TextView[]{has, offer, ShadowDialog.getLatestDialog().findViewById(R.id.btn_recharge_dialed_not_enough)}) {
            inWindow(text);
            readsOnItsGround(text);
        }
        RoomJobsTest.leave(room);
    }

    @Test
    public void viewerOpensTheGameList() throws Exception {
        Activity room = openRoom("5021", "6021");
        tap(room.findViewById(R.id.iv_show_bottom_menu_game));
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() instanceof LiveShowGameDialog && ShadowDialog.getLatestDialog().isShowing());
        // Each game the room offers lies inside the list's window, its name readable.
        for (String game : new String[]{"挖宝箱", "幸运转盘"}) {
            TextView entry = RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), game);
            inWindow(entry);
            readsOnItsGround(entry);
        }
        RoomJobsTest.leave(room);
    }

    @Test
    public void aPhoneShowsViewerOpensTheLinkDialog() throws Exception {
        Activity room = openRoom("5022", "6022");
        // The anchor opens links from their phone.
        RoomJobsTest.request("6022", "/userlink/setOpen.android?open=1");
        // The player stand-in reports an upright phone's picture as the live stream starts, so the room takes a
        // phone show's menus, which offer links; the report is given again here so the menus don't wait for it.
        ((DefaultPlayerEngine) InstanceMediaPlayer.getInstance().player).notifyOnVideoSizeChanged(720, 1280, 1, 1);
        AppStart.idle();
        tap(room.findViewById(R.id.iv_pcshow_bottom_menu_more));
        tapShown("用户连线");
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() instanceof UserLinkApplyDialog
                && ((UserLinkApplyDialog) ShadowDialog.getLatestDialog()).applyButton.isEnabled());
        UserLinkApplyDialog link = (UserLinkApplyDialog) ShadowDialog.getLatestDialog();
        // The anchor has opened links and no one has asked yet.
        assertEquals("与主播连麦(0/20)", link.titleView.getText().toString());
        assertEquals("申请连麦", link.applyButton.getText().toString());
        for (TextView text : new TextView[]{link.titleView, link.applyButton}) {
            inWindow(text);
            readsOnItsGround(text);
        }
        RoomJobsTest.leave(room);
    }

    @Test
    public void anchorCardShowsTheAnchor() throws Exception {
        Activity room = openRoom("5004", "6004");
        // The viewer gives the anchor a gift first.
        giftPanel(room);
        tap(room.findViewById(R.id.bt_gift_send));
        HomeJobsTest.until(() -> "余 9990帆币 >".contentEquals(((TextView) room.findViewById(R.id.tv_coin)).getText()));
        HomeJobsTest.back(room);
        tap(room.findViewById(R.id.ll_show_top_menu_info));
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.tv_show_operate_user_name);
        HomeJobsTest.until(() -> "用户6004".contentEquals(name.getText()));
        // The anchor's number is their room's.
        TextView number = ShadowDialog.getLatestDialog().findViewById(R.id.tv_unid);
        assertEquals("帆号 " + RoomInfoManager.getInstance().getRoomId2(), number.getText().toString());
        RoomJobsTest.seen(name);
        RoomJobsTest.seen(number);
        // The anchor's top fan of the month and of all time is that viewer; the anchor has no medals.
        TextView month = ShadowDialog.getLatestDialog().findViewById(R.id.tv_info_cards_top_month_nickname);
        TextView total = ShadowDialog.getLatestDialog().findViewById(R.id.tv_info_cards_top_total_nickname);
        HomeJobsTest.until(() -> "用户5004".contentEquals(month.getText()) && "用户5004".contentEquals(total.getText()));
        RoomJobsTest.seen(month);
        RoomJobsTest.seen(total);
        TextView medals = ShadowDialog.getLatestDialog().findViewById(R.id.tv_info_cards_medias_num);
        HomeJobsTest.until(() -> "0".contentEquals(medals.getText()));
        RoomJobsTest.leave(room);
    }

    @Test
    public void anchorsSpaceFromTheirCardNamesTheirCity() throws Exception {
        // The anchor gave their province and city on their profile, from their phone.
        RoomJobsTest.request("6031", "/user/v2/user/updateUserInfo.android?province="
                + URLEncoder.encode("浙江", StandardCharsets.UTF_8) + "&city=" + URLEncoder.encode("杭州", StandardCharsets.UTF_8));
        Activity room = openRoom("5031", "6031");
        // The space's tabs (资料 among them) follow the server's switches, which the app keeps from its store check.
        ProfileJobsTest.checkStore(room);
        HomeJobsTest.until(() -> QFPreference.get(OtherSwitch.class).isMyVideo());
        SwitchConfig.init();
        tap(room.findViewById(R.id.ll_show_top_menu_info));
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog card = ShadowDialog.getLatestDialog();
        HomeJobsTest.until(() -> "用户6031".contentEquals(((TextView) card.findViewById(R.id.tv_show_operate_user_name)).getText()));
        tap(card.findViewById(R.id.tv_show_operate_user_space));
        Activity space = HomeJobsTest.opened(room);
        HomeJobsTest.until(() -> space.findViewById(R.id.space_guest_anchor_profile) != null);
        tap(space.findViewById(R.id.space_guest_anchor_profile));
        frames(space.getWindow().getDecorView());
        // 资料 names where the anchor lives.
        HomeJobsTest.until(() -> space.findViewById(R.id.city_tv) != null
                && "浙江杭州".contentEquals(((TextView) space.findViewById(R.id.city_tv)).getText()));
        RoomJobsTest.seen(space.findViewById(R.id.city_tv));
        RoomJobsTest.leave(space);
        RoomJobsTest.leave(room);
    }

    @Test
    public void viewerBuysTheAnchorsGuard() throws Exception {
        Activity room = openRoom("5005", "6005");
        tap(room.findViewById(R.id.cl_top_menu_guard_layout));
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_show_buy_guard));
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() instanceof LiveShowBuyGuardDialog);
        Dialog buy = ShadowDialog.getLatestDialog();
        View confirm = buy.findViewById(R.id.btn_buy_guards_confirm);
        // Enabled once the prices are in.
        HomeJobsTest.until(confirm::isEnabled);
        tap(confirm);
        TextView result = buy.findViewById(R.id.tv_buy_guard_result);
        // The answer is handed on after a delay of the app's.
        HomeJobsTest.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return room.getString(R.string.buy_guard_success).contentEquals(result.getText());
        });
        // The anchor's guard list now holds the viewer.
        tap(room.findViewById(R.id.cl_top_menu_guard_layout));
        HomeJobsTest.until(() -> RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "用户6005 的守护(1人)") != null);
        RoomJobsTest.leave(room);
    }

    @Test
    public void viewerCopiesTheRoomsShareLink() throws Exception {
        // The anchor's avatar, the picture their shows go out with.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap avatar = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(0xFF2E7D32);
        avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
        String picture = RoomJobsTest.request("6006", "/sdfs/photoUploadForQF.do?file="
                + URLEncoder.encode(Base64.getEncoder().encodeToString(png.toByteArray()), StandardCharsets.UTF_8))
                .getAsJsonObject("message").get("url").getAsString();
        RoomJobsTest.request("6006", "/user/v4/user/uploadAvatar.android?avatar=" + URLEncoder.encode(picture, StandardCharsets.UTF_8));
        Activity room = openRoom("5006", "6006");
        tap(room.findViewById(R.id.iv_pcshow_bottom_menu_more));
        tapShown("分享");
        // The server's short link for the room's address comes while the user looks at the share dialog.
        ShareDialog share = (ShareDialog) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG);
        HomeJobsTest.until(() -> share.shareConfig.shareUrl.startsWith("https://mbl.portal.example/"));
        tapShown("复制链接");
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Opened, it leads to the room's address.
        HttpURLConnection open = (HttpURLConnection) new URL(link).openConnection();
        open.setInstanceFollowRedirects(false);
        assertEquals(302, open.getResponseCode());
        String address = open.getHeaderField("Location");
        assertTrue(address, address.contains("roomId=" + RoomInfoManager.getInstance().getRoomId2()));
        // The anchor's card that the share dialog offers shows the anchor's cover.
        tap(room.findViewById(R.id.iv_pcshow_bottom_menu_more));
        tapShown("分享");
        tapShown("主播名片");
        HomeJobsTest.until(() -> room.getFragmentManager().findFragmentByTag(AnchorCardFragment.TAG) != null);
        ImageView cover = room.getFragmentManager().findFragmentByTag(AnchorCardFragment.TAG).getView().findViewById(R.id.iv_anchorcard_cover);
        HomeJobsTest.until(() -> centre(cover) == 0xFF2E7D32);
        RoomJobsTest.seen(cover);
        // Under the cover, the card names the anchor and their room.
        View card = cover.getRootView();
        TextView cardName = card.findViewById(R.id.tv_anchorcard_name);
        TextView cardRoom = card.findViewById(R.id.tv_anchorcard_room);
        assertEquals("用户6006", cardName.getText().toString());
        assertEquals("帆号：" + RoomInfoManager.getInstance().getRoomId2(), cardRoom.getText().toString());
        inWindow(cardName);
        inWindow(cardRoom);
        RoomJobsTest.leave(room);
    }

    @Test
    public void viewerSendsAChatLine() throws Exception {
        Activity room = openRoom("5007", "6007");
        // Handed to the room's chat connection (not served here), the line leaves the field.
        assertEquals("", typeAndSend(room, "晚上好").getText().toString());
        RoomJobsTest.leave(room);
    }

    @Test
    public void viewerSendsARedPacket() throws Exception {
        Activity room = openRoom("5012", "6012");
        tap(room.findViewById(R.id.iv_pcshow_bottom_menu_more));
        tapShown(room.getString(R.string.hongbao));
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_count_envelope) != null);
        Dialog form = ShadowDialog.getLatestDialog();
        // Fifty packets sharing 1000 coins, with a wish; each field inside the form, read on its ground.
        String[] texts = {"50", "1000", "大家晚上好"};
        int[] ids = {R.id.et_count_envelope, R.id.et_money_envelope, R.id.et_wishwords_envelope};
        for (int i = 0; i < ids.length; i++) {
            EditText field = form.findViewById(ids[i]);
            inWindow(field);
            tap(field);
            field.setText(texts[i]);
            readsOnItsGround(field);
        }
        TextView sum = form.findViewById(R.id.tv_money_sum);
        assertEquals("1000", sum.getText().toString());
        readsOnItsGround(sum);
        tap(form.findViewById(R.id.btn_send_envelope));
        HomeJobsTest.until(() -> !form.isShowing());
        // The coins are paid from the viewer's (read once the panel's gifts have come, as the user waits for them).
        tap(room.findViewById(R.id.iv_pcshow_bottom_menu_gift));
        HomeJobsTest.until(() -> RoomJobsTest.shown(room.getWindow().getDecorView(), "小心心") != null
                && "余 9000帆币 >".contentEquals(((TextView) room.findViewById(R.id.tv_coin)).getText()));
        RoomJobsTest.leave(room);
    }

    /** The text reads against what its window draws at its top left corner (its ground). */
    private static void readsOnItsGround(TextView text) {
        View window = text.getRootView();
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(frame));
        int[] at = new int[2];
        text.getLocationInWindow(at);
        int behind = frame.getPixel(at[0] + 2, at[1] + 2);
        assertTrue(text.getText() + " reads", Color.alpha(behind) == 255 && TaskJobsTest.contrast(text.getCurrentTextColor(), behind) >= 4.5);
    }

    @Test
    public void aChatLineWithAForbiddenWordStays() throws Exception {
        Activity room = openRoom("5008", "6008");
        // A word of the app's own list (res/raw/forbidden.json).
        EditText line = typeAndSend(room, "forbiddenword");
        AppStart.idle();
        assertEquals(room.getString(R.string.forbidden_tip), HomeJobsTest.toast());
        assertEquals("forbiddenword", line.getText().toString());
        // No fan medal is kept for the viewer (level 0, once the room has asked): a fans' emoji stays back too.
        HomeJobsTest.until(() -> RoomInfoManager.getInstance().getRoomIntimacy() != null);
        line.setText("[帆1]");
        AppStart.idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_show_chat_send));
        assertEquals("无法发送粉丝专属表情", HomeJobsTest.toast());
        assertEquals("[帆1]", line.getText().toString());
        RoomJobsTest.leave(room);
    }

    @Test
    public void theRankingListsTheViewersGift() throws Exception {
        Activity room = openRoom("5009", "6009");
        giftPanel(room);
        tap(room.findViewById(R.id.bt_gift_send));
        HomeJobsTest.until(() -> "余 9990帆币 >".contentEquals(((TextView) room.findViewById(R.id.tv_coin)).getText()));
        HomeJobsTest.back(room);
        // The room's viewers show at the top; a tap opens its lists, the ranking among them.
        openViewers(room);
        tap(RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "助力榜"));
        frames(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        View ranking = ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag(LiveShowAudienceDialog.TAG)
                .getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowContributionFragment).findFirst().get().getView();
        HomeJobsTest.until(() -> RoomJobsTest.shown(ranking, "用户5009") != null);
        tabTitlesRead(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The room has no admins.
        View admins = rankingTab(room, "管理员", LiveShowAdminFragment.class);
        HomeJobsTest.until(() -> RoomJobsTest.shown(admins, "本房间暂无管理员") != null);
        // No fan medals or factions are kept: the fans' and factions' tabs show their empty lists, not a failure.
        View fans = rankingTab(room, "粉丝榜", IntimacyFragment.class);
        HomeJobsTest.until(() -> RoomJobsTest.shown(fans, "关注主播并开通粉丝勋章即可享受粉丝权益") != null);
        tabTitlesRead(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        View factions = rankingTab(room, "帮派周榜", FactionWeeklyListFragment.class);
        HomeJobsTest.until(() -> RoomJobsTest.shown(factions, "暂无内容") != null);
        RoomJobsTest.leave(room);
    }

    @Test
    public void theRankingsAllTabTurnsToItsOwnPage() throws Exception {
        Activity room = openRoom("5013", "6013");
        openViewers(room);
        tap(RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "助力榜"));
        frames(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        View ranking = ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag(LiveShowAudienceDialog.TAG)
                .getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveShowContributionFragment).findFirst().get().getView();
        tap(ranking.findViewById(R.id.rb_all));
        assertEquals(3, ((ViewPager) ranking.findViewById(R.id.view_pager_contribution)).getCurrentItem());
        RoomJobsTest.leave(room);
    }

    @Test
    public void aViewersCardOpensFromTheRoomsViewers() throws Exception {
        Activity room = openRoom("5010", "6010");
        openViewers(room);
        tap(RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "观众"));
        frames(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        View viewers = ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag(LiveShowAudienceDialog.TAG)
                .getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getClass() == LiveShowAudienceFragment.class).findFirst().get().getView();
        HomeJobsTest.until(() -> RoomJobsTest.shown(viewers, "用户5010") != null);
        tap((View) RoomJobsTest.shown(viewers, "用户5010").getParent());
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_show_operate_user_name) != null
                && "用户5010".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_show_operate_user_name)).getText()));
        assertEquals("帆号：5010", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_unid)).getText().toString());
        RoomJobsTest.seen(ShadowDialog.getLatestDialog().findViewById(R.id.tv_show_operate_user_name));
        RoomJobsTest.seen(ShadowDialog.getLatestDialog().findViewById(R.id.tv_unid));
        RoomJobsTest.leave(room);
    }

    @Test
    public void leavingTheRoomShrinksItIntoAFloatingPlayer() throws Exception {
        Activity room = openRoom("5011", "6011");
        String roomId = RoomInfoManager.getInstance().getRoomId2();
        // Back offers other anchors first; leaving anyway asks for the overlay permission, which the user grants.
        room.onBackPressed();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_set_per));
        Intent permission = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(room).receiveResult(permission, Activity.RESULT_OK, null);
        assertTrue(room.isFinishing());
        // Android destroys the room the app finished (on a phone its finish ends the app's process too).
        RoomJobsTest.leave(room);
        // The host starts the service the room asked for; its window plays the room's stream.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!FloatingVideoService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        ServiceController<FloatingVideoService> floating = Robolectric.buildService(FloatingVideoService.class, started)
                .create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(floating.get().getSystemService(Context.WINDOW_SERVICE));
        ViewGroup window = (ViewGroup) windows.getViews().get(windows.getViews().size() - 1);
        assertEquals(started.getStringExtra("url"), shadowOf((VideoView) window.getChildAt(0)).getVideoPath());
        // A tap on the picture opens the room again and closes the window.
        tap(window);
        Intent[] reopened = {null};
        HomeJobsTest.until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && ShowActivity.class.getName().equals(next.getComponent().getClassName())) {
                reopened[0] = next;
            }
            return reopened[0] != null;
        });
        assertEquals(roomId, ((PreLoadInfo) reopened[0].getParcelableExtra("EXTRA_LIVE_INFO")).getRoomId());
        assertTrue(shadowOf(floating.get()).isStoppedBySelf());
        floating.destroy();
        assertFalse(windows.getViews().contains(window));
    }

    /**
     * The frames a phone draws while the screen moves, as a pager scrolling to the tab tapped: the host draws
     * none, so the window is drawn here while the clock runs on.
     */
    static void frames(View window) {
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            window.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Each title of the room's lists' dialog reads against the strip behind it, the selected one in its own colour. */
    private static void tabTitlesRead(View window) {
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(frame));
        PagerSlidingTabStrip strip = window.findViewById(R.id.pst_audience_tab);
        int[] at = new int[2];
        for (int i = 0; i < strip.tabsContainer.getChildCount(); i++) {
            TextView title = (TextView) strip.tabsContainer.getChildAt(i);
            title.getLocationInWindow(at);
            int behind = frame.getPixel(at[0] + 2, at[1] + 2);
            assertTrue(title.getText() + " reads", TaskJobsTest.contrast(title.getCurrentTextColor(), behind) >= 4.5);
            if (i != strip.selectedPosition) {
                TextView selected = (TextView) strip.tabsContainer.getChildAt(strip.selectedPosition);
                assertTrue(title.getCurrentTextColor() != selected.getCurrentTextColor()
                        || title.getTextSize() != selected.getTextSize());
            }
        }
    }

    /** The tab of the room's lists' dialog with the title, tapped: its fragment's view. */
    private static View rankingTab(Activity room, String title, Class<?> tab) throws Exception {
        tap(RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title));
        frames(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        return ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag(LiveShowAudienceDialog.TAG)
                .getChildFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get().getView();
    }

    /** The room's row of viewers (top bar), tapped: its lists' dialog, once its tabs show. */
    static void openViewers(Activity room) throws Exception {
        ViewGroup viewers = room.findViewById(R.id.lv_top_audiences_layout);
        HomeJobsTest.until(() -> {
            AppStart.idle();
            return viewers.getChildCount() > 0;
        });
        tap(viewers.getChildAt(0));
        // Its tabs are the texts themselves.
        HomeJobsTest.until(() -> RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "助力榜") != null);
    }

    /** The room's chat button, a line typed into its input and its send button; returns the input. */
    static EditText typeAndSend(Activity room, String text) throws Exception {
        tap(room.findViewById(R.id.iv_pcshow_bottom_menu_msg));
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog input = ShadowDialog.getLatestDialog();
        EditText line = input.findViewById(R.id.et_show_chat_input);
        View send = input.findViewById(R.id.btn_show_chat_send);
        // The input row lies at the foot of the window: the field and its send button inside it, in its lower part.
        for (View control : new View[]{line, send}) {
            inWindow(control);
            int[] at = new int[2];
            control.getLocationInWindow(at);
            assertTrue(at[1] > control.getRootView().getHeight() * 3 / 4);
        }
        tap(line);
        line.setText(text);
        // Typing takes the user a moment (a second tap within a second counts as flooding).
        AppStart.idle();
        tap(send);
        return line;
    }

    /** The view is seen, all of it inside its window. */
    private static void inWindow(View view) {
        RoomJobsTest.seen(view);
        Rect at = new Rect();
        view.getGlobalVisibleRect(at);
        assertTrue(view + " lies outside the window", at.width() == view.getWidth() && at.height() == view.getHeight()
                && at.bottom <= view.getRootView().getHeight());
    }

    /** The colour a view shows at its centre. */
    private static int centre(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return 0;
        }
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Taps the row that shows the text in the latest dialog. */
    static void tapShown(String text) throws Exception {
        HomeJobsTest.until(() -> ShadowDialog.getLatestDialog().isShowing()
                && RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        tap((View) RoomJobsTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).getParent());
    }

    /** The room's gift button, up to the panel's gifts and the viewer's coins; returns the coins' text. */
    static TextView giftPanel(Activity room) throws Exception {
        tap(room.findViewById(R.id.iv_pcshow_bottom_menu_gift));
        HomeJobsTest.until(() -> RoomJobsTest.shown(room.getWindow().getDecorView(), "小心心") != null);
        TextView coins = room.findViewById(R.id.tv_coin);
        HomeJobsTest.until(() -> "余 10000帆币 >".contentEquals(coins.getText()));
        // The panel shows at the bottom its gifts, the count and the send button.
        RoomJobsTest.seen(room.findViewById(R.id.vp_gift_content));
        RoomJobsTest.seen(room.findViewById(R.id.tv_gift_count));
        View send = room.findViewById(R.id.bt_gift_send);
        RoomJobsTest.seen(send);
        Rect at = new Rect();
        send.getGlobalVisibleRect(at);
        assertTrue(at.top > room.getWindow().getDecorView().getHeight() / 2);
        return coins;
    }

    /** The room of the anchor (live, opened from the hot list) as the logged-in viewer sees it. */
    static Activity openRoom(String viewer, String anchor) throws Exception {
        JsonObject show = RoomJobsTest.anotherAnchorGoesLive(anchor, "room of " + anchor);
        String name = show.get("anchorName").getAsString();
        Activity home = RoomJobsTest.anchorHome(viewer);
        HotFragment hot = RoomJobsTest.hotList(home);
        hot.refreshView.setRefreshing();
        // The list the home opened with shows the name too: the finger waits for the refreshed list.
        HomeJobsTest.until(() -> {
            AppStart.idle();
            return !hot.refreshView.isRefreshing() && RoomJobsTest.shown(hot.getView(), name) != null;
        });
        tap(((View) RoomJobsTest.shown(hot.getView(), name).getParent()).findViewById(R.id.cover));
        Activity room = HomeJobsTest.opened(home);
        HomeJobsTest.until(() -> RoomJobsTest.shown(room.getWindow().getDecorView(), name) != null);
        return room;
    }
}
