/*
 * Static helpers for the app's menu-driven navigation and small UI building. A strategy menu's
 * type code selects either the screen it opens (readyIntent) or the tab it becomes (getMenuTab
 * plus getMenuTabImg). Other helpers build state-list drawables, rounded shapes, count badges and
 * the three-per-row menu grid, and add or remove launcher shortcuts. The static counter
 * newsTabCount is shared across calls, so the icons picked for article tabs depend on how many
 * were built before in this process.
 */
package com.telnovel.game.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.ActivityCenterActivity;
import com.telnovel.game.BaidubaikeActivity;
import com.telnovel.game.CommunityFragmentActivity;
import com.telnovel.game.GiftListActivity;
import com.telnovel.game.MainApplication;
import com.telnovel.game.NewsListActivity;
import com.telnovel.game.R;
import com.telnovel.game.StrategyGroupActivity;
import com.telnovel.game.StrategyNewsActivity;
import com.telnovel.game.StrategyPicActivity;
import com.telnovel.game.StrategyPicGroupActivity;
import com.telnovel.game.VideoListActivity;
import com.telnovel.game.VideoLiveListActivity;
import com.telnovel.game.WebViewActivity;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.bean.TabItem;
import com.telnovel.game.gift.GiftDetailActivity;
import com.telnovel.game.shouyougame.bean.MobileGameModel;
import com.telnovel.game.shouyougame.view.DetailDownloadButton;
import com.telnovel.game.util.StatisticalDataUtil.ItemType;
import com.telnovel.game.util.StatisticalDataUtil.OperatorType;
import com.telnovel.game.view.CYouBadgeView;
import com.telnovel.game.view.CYouMenuItem;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.xinge.push.XinGePushReceiver;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and the class keeps one piece of mutable state, newsTabCount.
 */
public class CommonUtils {
    
    /**
     * Resolves a drawable resource ID by name in the package that PhoneUtils.getPkgNameByResource
     * reports; a null name falls back to "ic_launcher", and Resources.getIdentifier returns 0 when
     * nothing matches.
     */
    public static int getDrawableByPicName(String imgName, Context mContext) {
        return  mContext.getResources().getIdentifier(
                imgName == null ? "ic_launcher" : imgName, "drawable", 
                PhoneUtils.getPkgNameByResource(mContext));
    }
    /**
     * Same lookup as getDrawableByPicName but with the resource type supplied by the caller, for
     * example "layout" or "string"; it returns 0 when the name is not found.
     */
    public static int getResByName(String imgName, Context mContext,String resourceName) {
        return  mContext.getResources().getIdentifier(
                imgName == null ? "ic_launcher" : imgName, resourceName, 
                PhoneUtils.getPkgNameByResource(mContext));
    }
    
    /**
     * 构建selector:前提没有disable的状态
     * 
     * @param c Context
     * @param idNormal 正常时图片，可空
     * @param idPressed 按下时图片，可空
     * @param idFocused 焦点在上时图片，可空
     * @param idUnable 控件失去焦点窗口时的图片，可空
     * @return 构建好的图片列表
     */
    public static StateListDrawable newSelector(Context c, int idNormal, int idPressed, int idFocused, int idUnable) {
        // StateListDrawable uses the first entry whose state set the view satisfies, so the order
        // of addState calls decides the result. For an enabled, focused view that is not pressed,
        // the second entry (focused) wins; for an enabled view with no focus, the third (normal)
        // wins. The later focused-only and window-focused entries are reached only by views that
        // are not enabled. An ID of -1 stores a null drawable for that state.
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = idNormal == -1 ? null : c.getResources().getDrawable(idNormal);
        Drawable pressed = idPressed == -1 ? null : c.getResources().getDrawable(idPressed);
        Drawable focused = idFocused == -1 ? null : c.getResources().getDrawable(idFocused);
        Drawable unable = idUnable == -1 ? null : c.getResources().getDrawable(idUnable);
        // View.PRESSED_ENABLED_STATE_SET
        bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
        // View.ENABLED_FOCUSED_STATE_SET
        bg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focused);
        // View.ENABLED_STATE_SET
        bg.addState(new int[] { android.R.attr.state_enabled }, normal);
        // View.FOCUSED_STATE_SET
        bg.addState(new int[] { android.R.attr.state_focused }, focused);
        // View.WINDOW_FOCUSED_STATE_SET
        bg.addState(new int[] { android.R.attr.state_window_focused }, unable);
        // View.EMPTY_STATE_SET
        bg.addState(new int[] {}, normal);
        return bg;
    }
    /**
     * 构建selector:前提没有disable的状态
     * 
     * @param c Context
     * @param normal 正常时图片，可空
     * @param pressed 按下时图片，可空
     * @param focused 焦点在上时图片，可空
     * @param unable 控件失去焦点窗口时的图片，可空
     * @return 构建好的图片列表
     */
    public static StateListDrawable newSelector(Context c, Drawable normal, Drawable pressed, Drawable focused, Drawable unable) {
        // Same ordered state table as the ID-based overload, but it takes ready drawables, so any
        // of them may be passed as null to leave that state without an image.
        StateListDrawable bg = new StateListDrawable();
        // View.PRESSED_ENABLED_STATE_SET
        bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
        // View.ENABLED_FOCUSED_STATE_SET
        bg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focused);
        // View.ENABLED_STATE_SET
        bg.addState(new int[] { android.R.attr.state_enabled }, normal);
        // View.FOCUSED_STATE_SET
        bg.addState(new int[] { android.R.attr.state_focused }, focused);
        // View.WINDOW_FOCUSED_STATE_SET
        bg.addState(new int[] { android.R.attr.state_window_focused }, unable);
        // View.EMPTY_STATE_SET
        bg.addState(new int[] {}, normal);
        return bg;
    }
    /**
     * Rotating counter read and incremented only by getMenuTabImg for article-type tabs; nothing
     * in this class resets it, so it keeps growing across every tab built in the process.
     */
    public static int newsTabCount = 0;
    
    /**
     * 构建矩形
     * 
     * @param strokeWidth 边线的宽度
     * @param roundRadius 圆角的半径
     * @param strokeColor 边线颜色
     * @param fillColor 填充的颜色
     * @return 矩形
     */
    public static Drawable newShape(int strokeWidth, int roundRadius, int strokeColor, int fillColor) {
        // GradientDrawable defaults to a rectangle, so this yields a filled rounded rectangle.
        // Widths and radius are passed straight through as pixels, not dp.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    /**
     * @Description:获取后续页面的intent
     * @param context
     * @param menuBean
     * @return
     */
    public static Intent readyIntent(Context context, StrategyMenu menuBean) {
        // Maps a menu's type code to a ready Intent, or returns null. Null comes back for a null
        // menu, an empty menu ID, an unknown type, an empty page URL for types 4 and 14, or no
        // installed handler for types 11 and 18. The menu type itself must be non-null, because it
        // is compared with menuType.equals.
        if (menuBean== null) {
            return null;
        }
        if (menuBean.getMenuId() == null || menuBean.getMenuId().equals("")) {
            return null;
        }
        
        String menuType = menuBean.getMenuType();
        String strategy_menu_id =  menuBean.getMenuId();
        String title = menuBean.getMenuName();
        String strategy_id = menuBean.getStrategyId();
        // The game code comes from a static on MainApplication, not from the menu, so every intent
        // built here carries the app-wide value.
        String game_code = MainApplication.gameCode;
        //挑选跳转方式
        Intent intent = new Intent();
        Log.e("intent", "menuType=" + menuType);
        
        // Type 1, article list: records a view event, then opens NewsListActivity with type 2 and
        // sorting disabled.
        if (menuType.equals("1")) {
            StatisticalDataUtil.setV2Data(menuBean.getMenuName(), menuBean.getMenuId(), ItemType.NEWS, OperatorType.VIEW, game_code, "", "", "", "");
            intent.setClass(context, NewsListActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("type", 2);
            intent.putExtra("id", strategy_menu_id);
            intent.putExtra("addsort", false);
            intent.putExtra("strategy_id", strategy_id);
            intent.putExtra("game_code", game_code);
        } else if (menuType.equals("2")) {
            StatisticalDataUtil.setV2Data(menuBean.getMenuName(), menuBean.getMenuId(), ItemType.VIDEO, OperatorType.VIEW, game_code, "", "", "", "");
            intent.setClass(context, VideoListActivity.class);
            
            Channel bean = new Channel();
            bean.setId(Long.parseLong(strategy_menu_id));//videolistActivity用到的id
            bean.setStrategyId(strategy_id);
            bean.setGameCode(game_code);
            bean.setName(title);
            bean.setChannelType(2);

            intent.putExtra("extra_channel", bean);
        } else if (menuType.equals("3")) {
            intent.setClass(context, StrategyGroupActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("strategy_id", strategy_id);
            intent.putExtra("strategy_menu_id", strategy_menu_id);
            intent.putExtra("game_code", game_code);
            if(title.equals("攻略分类")){
                StrategyGroupActivity.Strategy_GROUP_MENU_ID = strategy_menu_id;
            }
        } else if (menuType.equals("4")){ 
            //跳转统计
            StatisticalDataUtil.setV2Data(menuBean.getMenuName(), menuBean.getMenuId(), ItemType.WALKTHROUGH_CONTENT, OperatorType.VIEW, game_code, "", "", "", "");
            String url = menuBean.getPageUrl();
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra("CATEGORY", "CATE_COMMON_PAGE");
            intent.putExtra("URL_ADDRESS", url);
            intent.putExtra("title", title);
            
        } else if(menuType.equals("6")) {
            StatisticalDataUtil.setV2Data(menuBean.getMenuName(), menuBean.getMenuId(), ItemType.PICTURE, OperatorType.VIEW, game_code, "", "", "", "");
            intent.setClass(context, StrategyPicActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("strategy_id", strategy_id);
            intent.putExtra("strategy_menu_id", strategy_menu_id);
        } else if(menuType.equals("9")){ 
            StatisticalDataUtil.setV2Data(menuBean.getMenuName(), menuBean.getMenuId(), ItemType.LIVE, OperatorType.VIEW, game_code, "", "", "", "");
            intent.setClass(context, VideoLiveListActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("type", 2);
            intent.putExtra("game_code", game_code);
            intent.putExtra("strategy_menu_id", strategy_menu_id);
        }else if(menuType.equals("7")){ 
            StatisticalDataUtil.setV2Data(menuBean.getMenuName(), menuBean.getMenuId(), ItemType.PICTURE, OperatorType.VIEW, game_code, "", "", "", "");
            intent.setClass(context, StrategyPicGroupActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("strategy_id", strategy_id);
            intent.putExtra("strategy_menu_id", strategy_menu_id);
            intent.putExtra("game_code", game_code);
            intent.putExtra("strategy_type", menuBean.getStrategyType());
        } else if(menuType.equals("11")){ // 插件攻略
            intent = new Intent(Intent.ACTION_VIEW);  
            String url = menuBean.getApkUrl();
            Uri uri = Uri.parse(url);   
            intent.setData(uri);
            intent.putExtra("strategy_menu_id", strategy_menu_id);
            intent.putExtra("game_code", game_code);

            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(intent, 
                                PackageManager.MATCH_DEFAULT_ONLY);
            if(apps.size() <= 0){
                ToastUtil.showMessageText(context, "没有找到相关的处理模块");
                return null;
            }else{
                // The extension-open count is recorded only when a handler exists, that is, when
                // the intent will actually be returned.
                StatisticalDataUtil.setTalkingData("用户点击打开扩展包的次数", "攻略详情页", "扩展包打开量", context.getString(R.string.app_name));
            }
        }else if(menuType.equals("10")){ // 礼包
            if (menuBean.isList()) {
                intent.setClass(context, GiftListActivity.class);
                Bundle mBundle = new Bundle();
                //type:8国服游戏礼包，
                mBundle.putString("game_code", game_code);
                mBundle.putInt("type", 8);
                intent.putExtra("strategy_menu_id", strategy_menu_id);
                intent.putExtras(mBundle);
            }
             else {
                intent.setClass(context, GiftDetailActivity.class);
                intent.putExtra("game_code", game_code);
                intent.putExtra("gift_id", menuBean.getGiftId());
                intent.putExtra("gift_name", menuBean.getGiftName());
                intent.putExtra("strategy_menu_id", strategy_menu_id);
            }
        }else if(menuType.equals("14")){ // 百度百科
            String url = menuBean.getPageUrl();
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            intent.setClass(context, BaidubaikeActivity.class);
            intent.putExtra("url", url);
            
        }
        else if(menuType.equals("15")){ // 原创中心
            BIStatistics.setEvent("2级Tab-首页原创中心", null);
            intent.putExtra("request_title",title);
            intent.setClass(context, CommunityFragmentActivity.class);
        }
        else if(menuType.equals("17")){ // 玩家社区
            BIStatistics.setEvent("2级Tab-首页玩家社区", null);
            intent.putExtra("request_title",title);
            intent.setClass(context, CommunityFragmentActivity.class);
        }else if(menuType.equals("16")){ // 活动中心
            String url = menuBean.getPageUrl();
            intent.setClass(context, ActivityCenterActivity.class);
            intent.putExtra("CATEGORY", "CATE_TRADING_PAGE");
            intent.putExtra("URL", url);
            intent.putExtra("title", title);
        }else if(menuType.equals("18")){  //第三方插件攻略
            intent = new Intent(Intent.ACTION_VIEW);  
            String url = menuBean.getApkUrl();
            Uri uri = Uri.parse(url);   
            intent.setData(uri);
            intent.putExtra("strategy_menu_id", strategy_menu_id);
            intent.putExtra("game_code", game_code);
            
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(intent, 
                                PackageManager.MATCH_DEFAULT_ONLY);
            if(apps.size() <= 0){
                ToastUtil.showMessageText(context, "没有找到相关的处理模块");
                return null;
            }
        }else {
            return null;
        }
        return intent;
        
    }
    /**
     * Wraps readyIntent and forces the "addsort" extra to false on any non-null result. Type 1
     * already sets that value; for the other types the extra is new.
     */
    public static Intent readyMyIntent(Context context,StrategyMenu menuBean){
        Intent intent = readyIntent(context, menuBean);
        if(intent!=null)
            intent.putExtra("addsort", false);
        return intent;
    }
    
    /**
     * 初始化角标
     */
    public static CYouBadgeView addBadge(Context mContext,View target) {
        // Styles a badge for the target view: white 12 text on red. DEFAULT_CORNER_RADIUS_DIP is a
        // static field on CYouBadgeView, so this call assigns it on the class rather than on this
        // one badge.
        CYouBadgeView badge = new CYouBadgeView(mContext,target);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(12);
        badge.setBackgroundColor(Color.RED);
        CYouBadgeView.DEFAULT_CORNER_RADIUS_DIP = 25;
        badge.setBadgePosition(2);
        return badge;
    }
    
    /**
     * @Description:控制角标
     */
    public static void controlBadge(CYouBadgeView badge,int num){
        // Positive counts are shown, capped in text at "99+": 42 shows "42", 99 shows "99", 150
        // shows "99+". Zero or a negative count hides the badge, and a null badge is ignored.
        if(badge!=null && num>0){
            if (num < 100) {
                badge.setText(num+"");
            } else {
                badge.setText("99+");
            }
            badge.show();
        }else if(badge!=null){
            badge.hide();
        }
    }
    /**
     * @Description:控制角标
     */
    public static void controlBadge(TextView badge,int num){
        // TextView variant of the same rule. Hiding uses INVISIBLE, so the view keeps its layout
        // space instead of collapsing.
        if(badge!=null && num>0){
            if (num < 100) {
                badge.setText(num+"");
            } else {
                badge.setText("99+");
            }
            badge.setVisibility(View.VISIBLE);
        }else if(badge!=null){
            badge.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * @Description:为主界面构建菜单矩阵
     * @param: menuDatas
     * @param: mContext
     * @return 构建出的菜单项列表，参数为空时返回null
     */
    public static List<CYouMenuItem> buildMenuPage(List<StrategyMenu> menuDatas, String menuStyle, Context mContext, LinearLayout ll,
            MobileGameModel gameDetail) {
        // Returns null when the layout is missing or there is no menu data. menuStyle must be
        // non-null because menuStyle.equals is called on it.
        if (ll == null || menuDatas == null || menuDatas.size() == 0)
            return null;
        List<CYouMenuItem> menuList = new ArrayList<CYouMenuItem>();
        int lineMenuNum = 0;//单行菜单数
        // Style "4" sets two items per row, but its loop body is empty, so it returns an empty
        // list and leaves the layout untouched. Any style other than "4" or "9" also returns an
        // empty list.
        if(menuStyle.equals("4")){
            lineMenuNum = 2;
            for (int i = 0; i < Math.ceil((float) menuDatas.size() / lineMenuNum); i++) {
                
            }
        } else if (menuStyle.equals("9")) {
            lineMenuNum = 3;
            // Clears the container before adding rows, so calling this again rebuilds the grid
            // instead of appending to it.
            ll.removeAllViews();
            if (menuDatas.size() == 0) {
                ll.setVisibility(View.GONE);
            } else {
                // One inflated row per three items, rounded up. For example, 7 items gives
                // ceil(7/3.0) = 3 rows; the third row holds index 6 in menu1, and menu2 and menu3
                // are made INVISIBLE because indices 7 and 8 are past the end.
                for (int i = 0; i < Math.ceil((float) menuDatas.size() / lineMenuNum); i++) {
                    LinearLayout lineLl = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.strategy_menunine_line,
                            null);
                    CYouMenuItem menu1 = (CYouMenuItem) lineLl.findViewById(R.id.menu1Ll);
                    // Slot k of row i shows item i*3+k when that index is within the list; each
                    // filled item is added to the returned list in display order and may be turned
                    // into a download tile.
                    if (i*lineMenuNum + 0 <= menuDatas.size() - 1) {
                        menu1.initData(menuDatas.get(i*lineMenuNum + 0),9);
                        menuList.add(menu1);
                        setDownloadModel(mContext, menuDatas.get(i*lineMenuNum + 0), menu1,gameDetail);
                    } else
                        menu1.setVisibility(View.INVISIBLE);

                    CYouMenuItem menu2 = (CYouMenuItem) lineLl.findViewById(R.id.menu2Ll);
                    if (i*lineMenuNum + 1 <= menuDatas.size() - 1) {
                        menu2.initData(menuDatas.get(i*lineMenuNum + 1),9);
                        menuList.add(menu2);
                        setDownloadModel(mContext, menuDatas.get(i*lineMenuNum + 1), menu2,gameDetail);
                    } else
                        menu2.setVisibility(View.INVISIBLE);

                    CYouMenuItem menu3 = (CYouMenuItem) lineLl.findViewById(R.id.menu3Ll);
                    if (i*lineMenuNum + 2 <= menuDatas.size() - 1) {
                        menu3.initData(menuDatas.get(i*lineMenuNum + 2),9);
                        menuList.add(menu3);
                        setDownloadModel(mContext, menuDatas.get(i*lineMenuNum + 2), menu3,gameDetail);
                    } else
                        menu3.setVisibility(View.INVISIBLE);
                    // The row is attached only after all three slots are set, so partly filled
                    // rows still keep three equal columns.
                    ll.addView(lineLl);
                }
            }
        }
        return menuList;
    }

    /**
     * @Title: setDownloadModel
     * @Description:如果菜单类型是检测下载，设置显示和内容
     * @param context
     * @param menu
     * @return void 返回类型
     */
    private static void setDownloadModel(Context context,StrategyMenu menu,CYouMenuItem menuItem, MobileGameModel gameDetail) {
        // Only menus of type "13" with non-null game details are changed. The item's label is
        // forced to "下载游戏", its icon is replaced, and the download button is shown and bound to
        // the game model, whose download position is set first.
        if ("13".equals(menu.getMenuType()) && gameDetail != null) {
            gameDetail.setDownloadPotion("攻略详情页");
            menuItem.findViewById(R.id.menuTv).setVisibility(View.VISIBLE);
            ((TextView) menuItem.findViewById(R.id.menuTv)).setText("下载游戏");
            ((ImageLoadView) menuItem.findViewById(R.id.menuIv)).setImageDrawable(context.getResources().getDrawable(
                    R.drawable.detailmenudownload));
            
            DetailDownloadButton dBtn = (DetailDownloadButton) menuItem.findViewById(R.id.downloadGameBigBt);
            dBtn.setVisibility(View.VISIBLE);
            dBtn.setDownloadModel(gameDetail);
        }
    }
    
    /**
     * @Description :为app添加桌面快捷方式
     * @param:
     * @return void
     */
    public static void addShortCut(Context mContext, Bitmap icon, String strategyId, String gameName) {
        // Asks the launcher through the legacy INSTALL_SHORTCUT broadcast. The "duplicate" extra
        // set to false requests no second shortcut with the same name.
        Intent addShortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式名称
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, gameName);
        addShortCutIntent.putExtra("duplicate", false); // 不允许重复创建
        // With no bitmap, the app's own launcher icon resource is sent instead.
        if (icon == null) {
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(mContext, R.drawable.ic_launcher);
            addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    iconResource);
        } else {
            addShortCutIntent.putExtra(
                    Intent.EXTRA_SHORTCUT_ICON,
                    icon);
        }

        // 快捷方式动作
        ComponentName comp = new ComponentName(mContext.getPackageName(), mContext.getPackageName() + ".StrategyDetailActivity");
        Intent intent = new Intent().setComponent(comp);
        intent.setAction("android.intent.action.MAIN");
        intent.putExtra(XinGePushReceiver.PUSH_CONTENT_ID, strategyId);
        intent.putExtra("t", gameName);
        intent.putExtra("from_page", "shortcut_page");
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // 发送广播通知桌面创建
        mContext.sendBroadcast(addShortCutIntent);
    }
    /**
     * Sends UNINSTALL_SHORTCUT with the same name and the same target intent and extras that
     * addShortCut builds, so both methods must be changed together.
     */
    public static void delShortcut(Context mContext, String strategyId, String gameName) {
        Intent shortCutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 要删除快捷方式的标题
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, gameName);
        // 要删除快捷方式的包名、类名
        ComponentName comp = new ComponentName(mContext.getPackageName(), mContext.getPackageName() + ".StrategyDetailActivity");
        Intent intent = new Intent().setComponent(comp);
        intent.setAction("android.intent.action.MAIN");
        intent.putExtra(XinGePushReceiver.PUSH_CONTENT_ID, strategyId);
        intent.putExtra("t", gameName);
        intent.putExtra("from_page", "shortcut_page");
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        mContext.sendBroadcast(shortCutIntent);
    }
    /**
     * Returns the installed package's info, or null when the name is empty or the package is not
     * installed; the NameNotFoundException is caught and only printed.
     */
    public static PackageInfo isInstalledApk(Context mContext,String pkgName) {
        PackageInfo packageInfo = null;
        if(!TextUtils.isEmpty(pkgName)){
            try {
                packageInfo = mContext.getPackageManager().getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                packageInfo = null;
                e.printStackTrace();
            }
        }
        return packageInfo;
    }
    /* 日期格式化 */
    public static String dateFormat(long time) {
        // Formats epoch milliseconds as year-month-day in the default time zone and locale. A new
        // formatter is created on each call.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(time);
    }
    
    
    /**
     * 判断攻略菜单是否是类型菜单（点击后返回一个TAB）
     * @param menu 菜单
     * @return true:是类型菜单，false:不是
     */
    public static boolean isMenuTabType(StrategyMenu menu) {// 攻略分类,攻略图片,web,活动中心,原创中心,玩家社区,插件攻略,第三方攻略
        // True for exactly the eight types that getMenuTab has a branch for (3, 7, 4, 16, 15, 17,
        // 11, 18); keep the two lists in step. A true result does not guarantee a tab, because
        // types 11 and 18 still return null when no handler is installed.
        return "3".equals(menu.getMenuType()) || "7".equals(menu.getMenuType())
                || "4".equals(menu.getMenuType()) || "16".equals(menu.getMenuType())
                || "15".equals(menu.getMenuType()) || "17".equals(menu.getMenuType())
                || "11".equals(menu.getMenuType()) || "18".equals(menu.getMenuType());
    }
    
    /**
     * 通过菜单得到TAB对象
     * @param context
     * @param menu
     * @return
     */
    public static TabItem getMenuTab(Context context, StrategyMenu menu) {
        // Builds a TabItem from a menu, with a title, an icon and an intent, or returns null for a
        // null menu or a type outside the eight tab types. The strategy ID comes from the app_id
        // string resource rather than from the menu.
        if (menu == null) {
            return null;
        }
        String menuType = menu.getMenuType();
        String menuId = menu.getMenuId();
        String title = menu.getMenuName();
        String strategyId = context.getString(R.string.app_id);
        String gameCode = MainApplication.gameCode;
        List<StrategyMenu> subMenus = menu.getSubMenus();
        Intent intent = new Intent();
        
        // 攻略分类
        if ("3".equals(menuType)) {
            intent.setClass(context, StrategyNewsActivity.class);
            intent.putExtra("strategy_id", strategyId);
            intent.putExtra("req_menu_id", menuId);
            // The sub-menu list is passed as a Serializable extra, so its runtime list type and
            // elements must be serializable.
            intent.putExtra("req_sub_menu", (Serializable) subMenus);
            // The icon follows the first sub-menu's type. If that type is 1 or 3, this advances
            // newsTabCount. With no sub-menus the counter is left alone and the news3 icon is
            // used.
            int tabIcon = R.drawable.main_tab_news3_selector;  //默认为图3的图标
            if(subMenus != null && subMenus.size() != 0) {
                tabIcon = getMenuTabImg(subMenus.get(0).getMenuType());
            }
            return new TabItem(title, tabIcon, intent);
            
        } else if ("7".equals(menuType)) {// 攻略图片
            intent.setClass(context, StrategyPicGroupActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("strategy_id", strategyId);
            intent.putExtra("strategy_menu_id", menuId);
            intent.putExtra("game_code", gameCode);
            intent.putExtra("strategy_type", menu.getStrategyType());
            // The tab variants switch off the child screen's own title, share or back controls,
            // and put the app name where a page title is expected.
            intent.putExtra("picGroup_have_title", false);
            return new TabItem(title, getMenuTabImg(menuType), intent);
            
        } else if ("4".equals(menuType)) {// web
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra("CATEGORY", "CATE_COMMON_PAGE");
            intent.putExtra("URL_ADDRESS", menu.getPageUrl());
            intent.putExtra("title", context.getString(R.string.app_name));
            intent.putExtra("need_title", false);
            intent.putExtra("need_share", false);
            return new TabItem(title, getMenuTabImg(menuType), intent);
            
        } else if ("16".equals(menuType)) {// 活动中心
            String url = menu.getPageUrl();
            intent.setClass(context, ActivityCenterActivity.class);
            intent.putExtra("CATEGORY", "CATE_TRADING_PAGE");
            intent.putExtra("URL", url);
            intent.putExtra("title", context.getString(R.string.app_name));
            intent.putExtra("need_title", false);
            return new TabItem(title, getMenuTabImg(menuType), intent);
            
        } else if ("15".equals(menuType)) {// 原创中心
            intent.setClass(context, CommunityFragmentActivity.class);
            intent.putExtra("request_title",context.getString(R.string.app_name));
            intent.putExtra("need_back", false);
            return new TabItem(title, getMenuTabImg(menuType), intent);
            
        } else if ("17".equals(menuType)) {// 玩家社区
            intent.setClass(context, CommunityFragmentActivity.class);
            intent.putExtra("request_title",context.getString(R.string.app_name));
            intent.putExtra("need_back", false);
            return new TabItem(title, getMenuTabImg(menuType), intent);
            
        } else if ("11".equals(menuType)) { // 插件攻略
            // Plugin tab: built like readyIntent's type 11, plus "from_tab" set to true. With no
            // resolving activity it returns null silently, while type 18 below also shows a toast.
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            intent1.setData(Uri.parse(menu.getApkUrl()));
            intent1.putExtra("strategy_menu_id", menuId);
            intent1.putExtra("game_code", gameCode);
            intent1.putExtra("from_tab", true);

            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(intent1, PackageManager.MATCH_DEFAULT_ONLY);
            if (apps.size() <= 0) {
                return null;
            } else {
                return new TabItem(title, getMenuTabImg(menuType), intent1);
            }
        } else if (menuType.equals("18")) {// 第三方攻略
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            intent1.setData(Uri.parse(menu.getApkUrl()));
            intent1.putExtra("strategy_menu_id", menuId);
            intent1.putExtra("game_code", gameCode);
            intent1.putExtra("from_tab", true);

            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(intent1, PackageManager.MATCH_DEFAULT_ONLY);
            if (apps.size() <= 0) {
                ToastUtil.showMessageText(context, "没有找到相关的处理模块");
                return null;
            } else {
                return new TabItem(title, getMenuTabImg(menuType), intent1);
            }
        } else {
            return null;
        }
        
    }
    
    /**
     * 根据menutype得到tab图片
     * @param menuType
     * @return
     */
    public static int getMenuTabImg(String menuType) {
        // Types 1 and 3 take turns through four icons by newsTabCount mod 4: the 1st call gives
        // news, the 2nd news2, the 3rd pic, the 4th news3, and the 5th starts again at news. The
        // result therefore depends on the order in which tabs are built. Every other type maps to
        // a fixed icon, and unknown types get news3.
        int tabIcon;
        if ("1".equals(menuType)|| "3".equals(menuType)) {// 文章,攻略分类
            newsTabCount++;
            if (newsTabCount % 4 == 1) {
                tabIcon = R.drawable.main_tab_news_selector; // 图1
            } else if (newsTabCount % 4 == 2) {
                tabIcon = R.drawable.main_tab_news2_selector; // 图2
            } else if (newsTabCount % 4 == 3) {
                tabIcon = R.drawable.main_tab_pic_selector; // 图4
            } else {
                tabIcon = R.drawable.main_tab_news3_selector; // 图3
            }
        } else if ("2".equals(menuType)) {// 视频
            tabIcon = R.drawable.main_tab_video_selector;
        } else if ("6".equals(menuType)||"7".equals(menuType)) {// 6图片, 7图片组
            tabIcon = R.drawable.main_tab_pic_selector;
        } else if ("4".equals(menuType)|| "16".equals(menuType)) {// 活动中心
            tabIcon = R.drawable.main_tab_activity_selector;
        } else if ("15".equals(menuType)) {// 原创中心
            tabIcon = R.drawable.main_tab_community_selector;
        } else if ("17".equals(menuType)) {// 玩家社区
            tabIcon = R.drawable.main_tab_community_selector;
        } else if("11".equals(menuType)){ // 插件攻略
            tabIcon = R.drawable.main_tab_activity_selector;
        } else if("18".equals(menuType)){ // 第三方攻略
            tabIcon = R.drawable.main_tab_news2_selector;
        } else {
            tabIcon = R.drawable.main_tab_news3_selector;
        }
        return tabIcon;
    }
}
