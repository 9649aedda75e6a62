/*
 * Builds the game list screen on a single shared page instance. showGames flattens the PageData
 * groups of a GameListRequest into one list of GameInfo. It then shows a count title and a
 * ListView of game rows, or a centered message when there are no groups, and adds the result to
 * the flipper. Each row starts a BitmapLoadTask for its icon. Its info block and its download
 * button are both tagged with the row's GameInfo and both use one shared downloadClickListener.
 * getInstance must set game and flipper before showGames runs.
 */
package com.rendabex.sdk;

import static com.rendabex.sdk.UiResources.buttonBgRedId;
import static com.rendabex.sdk.UiResources.grayBackground;
import static com.rendabex.sdk.UiResources.horizontalPadding;
import static com.rendabex.sdk.UiResources.iconOtherGame;
import static com.rendabex.sdk.UiResources.largePadding;
import static com.rendabex.sdk.UiResources.layoutBgDownId;
import static com.rendabex.sdk.UiResources.layoutBgHeadId;
import static com.rendabex.sdk.UiResources.layoutBgId;
import static com.rendabex.sdk.UiResources.listItemHeight;
import static com.rendabex.sdk.UiResources.transparent;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class GameListPage extends BasePage {
    /**
     * Like the battle page, each call rebinds the shared instance's activity and flipper, and
     * later showGames calls use the last ones passed.
     */
    public static synchronized GameListPage getInstance(RendaBex game, ViewFlipper flipper) {
        GameListPage.instance.game = game;
        GameListPage.instance.flipper = flipper;
        return GameListPage.instance;
    }

    /**
     * Both listeners are made once and shared by every row that any later showGames builds.
     */
    private GameListPage() {
        this.groupClickListener = new NoOpViewClickListener(this);
        this.downloadClickListener = new DownloadClickListener(this);
    }

    private static GameListPage instance = new GameListPage();
    private View.OnClickListener groupClickListener;
    /**
     * groups holds the request's raw PageData list. games is the flattened GameInfo list and is
     * replaced only when groups is non-empty.
     */
    private List groups;
    private List games;
    private View.OnClickListener downloadClickListener;
    @Override
    public final int getPageIndex() {
        return 9;
    }

    @Override
    public final BasePage createPage() {
        return GameListPage.instance;
    }

    /**
     * Builds one row per GameInfo, in list order. A null list gives an empty Vector.
     */
    private List buildGameRows(List games) {
        List rows = new Vector();
        if (games != null) {
            GameInfo game = null;
            Iterator gameIterator = games.iterator();
            while (gameIterator.hasNext()) {
                game = (GameInfo) gameIterator.next();
                // The pressed and focused states come before the empty catch-all state, as with
                // the battle rows; the catch-all must stay last.
                StateListDrawable drawable = new StateListDrawable();
                drawable
                        .addState(new int[] { android.R.attr.state_pressed }, grayBackground);
                drawable
                        .addState(new int[] { android.R.attr.state_focused }, grayBackground);
                drawable.addState(new int[] {}, transparent);
                // Rows are added directly to a ListView, so they take AbsListView.LayoutParams
                // with the fixed listItemHeight.
                LinearLayout row = new LinearLayout(this.game);
                row.setBackgroundDrawable(drawable);
                row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                        listItemHeight));
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(largePadding, 0, largePadding, 0);

                LinearLayout groupName = new LinearLayout(this.game);
                // Weight 1 lets the info block take the width left between the icon and the
                // download button.
                groupName.setLayoutParams(new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        1.0f));
                groupName.setOrientation(LinearLayout.HORIZONTAL);
                groupName.setOnClickListener(groupClickListener);

                LinearLayout.LayoutParams param = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                param.setMargins(0, 0, horizontalPadding / 2, 0);
                ImageView icon = new ImageView(this.game);
                icon.setImageDrawable(iconOtherGame);
                icon.setLayoutParams(param);
                icon.setClickable(false);
                // Started once per row every time the rows are built. It gets the row's iconUrl
                // and its icon view, which first shows iconOtherGame, with an empty argument
                // array.
                new BitmapLoadTask(this, game.iconUrl, icon).execute(new String[0]);

                LinearLayout gameInfo = new LinearLayout(this.game);
                gameInfo.setLayoutParams(new LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
                        1.0f));
                gameInfo.setOrientation(LinearLayout.VERTICAL);
                gameInfo.setPadding(horizontalPadding / 2,
                        horizontalPadding / 4, horizontalPadding,
                        horizontalPadding / 4);

                // 游戏名称
                TextView text = new TextView(this.game);
                text.setText(game.gameName);
                text.setTextSize(18);
                text.setSingleLine();
                text.setEllipsize(TextUtils.TruncateAt.END);
                text.getPaint().setFakeBoldText(true);
                text.setLayoutParams(new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        3.0f));
                gameInfo.addView(text);

                // 下载次数
                text = new TextView(this.game);
                text.setText("下载次数: " + game.downloadCount);
                text.setLayoutParams(new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        2.0f));
                gameInfo.addView(text);

                param = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // The button gets horizontalPadding on its left and twice that on its right, away
                // from the row's end.
                param.setMargins(horizontalPadding, 0, horizontalPadding * 2,
                        0);
                text = new TextView(this.game);
                text.setGravity(Gravity.CENTER);
                text.setText(" 下  载 ");
                text.setTextColor(Color.WHITE);
                text.setTextSize(18);
                text.setBackgroundResource(buttonBgRedId);
                // The GameInfo tag is what ties a tap on the button to this row's game.
                text.setTag(game);
                text.setOnClickListener(downloadClickListener);

                groupName.addView(gameInfo);
                // 设置点击监听
                groupName.setTag(game);
                // This replaces the groupClickListener set above, so a tap on the info block goes
                // to downloadClickListener, the same as a tap on the button.
                groupName.setOnClickListener(downloadClickListener);

                row.addView(icon);
                row.addView(groupName);
                row.addView(text);
                rows.add(row);
            }

        }
        return rows;
    }

    /**
     * Needs a non-null request. Each call appends another column to the flipper and flips forward.
     */
    public final void showGames(GameListRequest request) {
        this.refresh();
        this.groups = request.games;
        LinearLayout column = buildColumn(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LinearLayout.VERTICAL);
        column.addView(buildHeader(WelcomeRequest.defaultGameName));
        LayoutParams listParams;
        // The empty-message branch runs only when groups is null or has no entries. If there are
        // groups but none holds any items, the list branch still runs and shows a count of 0 over
        // an empty list.
        if (this.groups != null && this.groups.size() > 0) {
            this.games = new ArrayList();
            GameInfo gameInfo = null;
            Iterator groupIterator = this.groups.iterator();
            while (groupIterator.hasNext()) {
                PageData pageData = (PageData) groupIterator.next();
                // Skips null PageData and groups whose items are null or empty. The others are
                // added in order, so games keeps group order and then item order.
                if (pageData != null && pageData.items != null
                        && pageData.items.size() > 0) {
                    Iterator itemIterator = pageData.items.iterator();
                    while (itemIterator.hasNext()) {
                        gameInfo = (GameInfo) itemIterator.next();
                        this.games.add(gameInfo);
                    }
                }
            }

            TextView countTitle = new TextView(this.game);
            countTitle.setBackgroundResource(layoutBgHeadId);
            countTitle.setPadding(horizontalPadding / 2,
                    horizontalPadding / 4, horizontalPadding / 2,
                    horizontalPadding / 4);
            countTitle.setGravity(Gravity.CENTER_VERTICAL);
            countTitle.setTextColor(Color.WHITE);
            // For example, two groups holding 3 and 2 games give "共有游戏(5款)".
            countTitle.setText(String.format("共有游戏(%d款)", this.games.size()));

            ListView gameList = buildListView();
            gameList.setAdapter(new ViewListAdapter(buildGameRows(this.games)));
            gameList.setScrollingCacheEnabled(false);
            gameList.setPadding(horizontalPadding / 2,
                    horizontalPadding / 4, horizontalPadding / 2,
                    horizontalPadding / 4);
            gameList.setBackgroundResource(layoutBgDownId);
            gameList.setDivider(new ColorDrawable(Color.BLACK));
            gameList.setDividerHeight(1);

            // FILL_PARENT height with weight 0 makes the list take the column's remaining height
            // below the header and the count title.
            listParams = new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT, 0.0f);
            listParams.setMargins(horizontalPadding / 2, 0,
                    horizontalPadding / 2,
                    horizontalPadding / 4);

            // The title has no bottom margin and the list has no top margin, so the title sits
            // directly on top of the list.
            LayoutParams titleParams = new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(horizontalPadding / 2,
                    horizontalPadding / 4, horizontalPadding / 2,
                    0);

            column.addView(countTitle, titleParams);
            column.addView(gameList, listParams);
        } else {
            TextView empty = new TextView(this.game);
            empty.setText("数据暂无!");
            empty.setBackgroundResource(layoutBgId);
            empty.setTextSize(18);
            empty.setGravity(Gravity.CENTER);

            listParams = new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT, 0.0f);
            listParams.setMargins(horizontalPadding / 2,
                    horizontalPadding / 4, horizontalPadding / 2,
                    horizontalPadding / 4);
            RelativeLayout.LayoutParams relativeLp = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            empty.setLayoutParams(relativeLp);
            // Padding on the left, top and bottom only; the text is centered in the area that
            // remains.
            empty.setPadding(horizontalPadding, horizontalPadding, 0,
                    horizontalPadding);

            column.addView(empty);
        }
        // Same as the battle page: the new column is displayed only if the flipper was showing its
        // last child.
        this.flipper.addView(column);
        this.flipper.showNext();
    }
}
