/*
 * Builds the battle-record screen on a single shared page instance. getInstance rebinds the
 * activity and flipper, and showBattles then uses both. showBattles builds a header, a block with
 * the battle and win counts, and two ListViews for received and sent challenges, all inside a
 * ScrollView. It then appends that column to the flipper and flips forward. The rows come from
 * buildBattleRows, each tagged with its PlayerInfo. Taps on rows in both lists go to one
 * BattleItemClickListener, which loads the tapped battle's detail.
 */
package com.rendabex.sdk;

import static com.rendabex.sdk.UiResources.boultReceive;
import static com.rendabex.sdk.UiResources.buttonHeight;
import static com.rendabex.sdk.UiResources.divider;
import static com.rendabex.sdk.UiResources.grayBackground;
import static com.rendabex.sdk.UiResources.horizontalPadding;
import static com.rendabex.sdk.UiResources.iconSize;
import static com.rendabex.sdk.UiResources.layoutBgDownId;
import static com.rendabex.sdk.UiResources.layoutBgHeadId;
import static com.rendabex.sdk.UiResources.screenHeight;
import static com.rendabex.sdk.UiResources.smallMargin;
import static com.rendabex.sdk.UiResources.battleRowHeight;
import static com.rendabex.sdk.UiResources.transparent;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class BattleRecordPage extends BasePage {
    /**
     * Synchronized on the class, but it overwrites game and flipper on the one shared instance on
     * every call. Any later showBattles uses whichever activity and flipper were passed last.
     */
    public static synchronized BattleRecordPage getInstance(RendaBex game, ViewFlipper flipper) {
        BattleRecordPage.instance.game = game;
        BattleRecordPage.instance.flipper = flipper;
        return BattleRecordPage.instance;
    }

    /**
     * The listener is made once here and keeps a reference back to this page. Both lists reuse it,
     * so a row in either list opens the detail in the same way.
     */
    private BattleRecordPage() {
        itemClickListener = new BattleItemClickListener(this);
    }

    /**
     * Created eagerly when the class loads. Until getInstance has been called, its game and
     * flipper are unset.
     */
    private static BattleRecordPage instance = new BattleRecordPage();

    private AdapterView.OnItemClickListener itemClickListener;
    @Override
    public final int getPageIndex() {
        return 10;
    }

    @Override
    public final BasePage createPage() {
        // Returns the shared instance instead of building a new page, so every caller sees the
        // same fields.
        return BattleRecordPage.instance;
    }

    /**
     * Builds one row view per PlayerInfo, in list order, for a ListView adapter. A null list gives
     * an empty Vector, so the adapter still gets a list. isMine picks the label format.
     */
    private List buildBattleRows(List battles, boolean isMine) {
        List rows = new Vector();
        if (battles != null) {
            // Starts at 1 and advances only in the isMine branch. Sent challenges are therefore
            // numbered 1, 2, 3… in list order, and received ones are not numbered.
            int index = 1;
            PlayerInfo battle = null;
            Iterator battleIterator = battles.iterator();
            while (battleIterator.hasNext()) {
                battle = (PlayerInfo) battleIterator.next();
                // Each row gets its own StateListDrawable so it tracks its own pressed and focused
                // state. States are matched in the order they are added and the first match wins.
                // The empty state set matches anything, so it must stay last or the gray highlight
                // never shows.
                StateListDrawable drawable = new StateListDrawable();
                drawable
                        .addState(new int[] { android.R.attr.state_pressed }, grayBackground);
                drawable
                        .addState(new int[] { android.R.attr.state_focused }, grayBackground);
                drawable.addState(new int[] {}, transparent);

                // Rows are battleRowHeight high. The list heights in showBattles are computed from
                // this same value, so change both together.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                        battleRowHeight);
                LinearLayout row = buildRow(lp, 0);

                row.setBackgroundDrawable(drawable);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                // BattleItemClickListener reads this tag back when the row is tapped. A row
                // without it is ignored on tap.
                row.setTag(battle);

                TextView text = new TextView(this.game);
                // Weight 1 gives the text all the width the arrow leaves over, which keeps the
                // arrow at the row's right edge.
                text.setLayoutParams(new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        1.0f));
                text.setGravity(Gravity.TOP);

                String status = "进行中";
                if (battle.finished) {
                    status = "已结束";
                }

                // Received rows show the owner's name; sent rows show a numbered label. For
                // example, the first sent row with playerCount 4 and finished false reads "战书 1  (
                // 4人 ) - 进行中".
                if (!isMine) {
                    text.setText(battle.ownerName + "  (" + " " + battle.playerCount
                            + "人 ) - " + status);
                } else {
                    text.setText("战书 " + (index++) + "  (" + " " + battle.playerCount
                            + "人 ) - " + status);
                }

                text.setTextSize(16);
                // Single line with an end ellipsis, so a long owner name is cut off at the row's
                // fixed height instead of wrapping.
                text.setSingleLine();
                text.setEllipsize(TextUtils.TruncateAt.END);

                ImageView arrow = new ImageView(this.game);
                arrow.setImageDrawable(boultReceive);

                row.addView(text);
                row.addView(arrow);
                rows.add(row);
            }

        }
        return rows;
    }

    /**
     * Needs a non-null request, and getInstance must already have set game and flipper. Each call
     * builds a fresh view tree and appends another child to the flipper.
     */
    public final void showBattles(BattleListRequest request) {
        this.refresh();
        LinearLayout column = buildColumn(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LinearLayout.VERTICAL);

        // iconSize is one of the amounts taken from the screen height before the remaining space
        // is halved.
        int scrollHeight = iconSize;
        Rect visibleFrame = new Rect();
        Window window = this.game.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        // The visible frame's top edge sits just below the status bar, so visibleFrame.top is taken as the
        // bar's height.
        int statusBarHeight = visibleFrame.top;
        // Half of the screen height left after the button, status bar, two small margins and
        // iconSize, with integer division. For example, (800 - 60 - 38 - 2*10 - 48) / 2 = 634 / 2
        // = 317. Each null or empty list gets this height.
        int useableHeight = (screenHeight - buttonHeight
                - statusBarHeight - smallMargin * 2 - scrollHeight) / 2;
        View header = buildHeader("我的战功");
        ScrollView scrollView = buildScrollView();
        LinearLayout content = new LinearLayout(this.game);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        LinearLayout battleCountView = new LinearLayout(this.game);
        battleCountView.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this.game);
        title.setBackgroundResource(layoutBgHeadId);
        title.setPadding(horizontalPadding / 2, horizontalPadding / 4,
                horizontalPadding / 2, horizontalPadding / 4);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setText("PK战局");
        title.setTextColor(Color.WHITE);
        battleCountView.addView(title);

        LinearLayout battleCountInfo = new LinearLayout(this.game);
        battleCountInfo.setOrientation(LinearLayout.HORIZONTAL);
        battleCountInfo.setBackgroundResource(layoutBgDownId);
        // The counts bar uses the same battleRowHeight as the list rows, so it lines up with them.
        battleCountInfo.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, battleRowHeight));
        battleCountInfo.setGravity(Gravity.CENTER_VERTICAL);
        battleCountInfo.setPadding(horizontalPadding, 0, horizontalPadding, 0);

        TextView battleCount = new TextView(this.game);
        battleCount.setTextSize(16);
        // %s formats battleCount through String.valueOf, so it works for any field type; a null
        // prints as "null".
        battleCount.setText(String.format("参与战局: %s战",
                request.battleCount));
        // countParams gives the battle count weight 1 and winCount gets weight 0. winCount keeps
        // its natural width and is pushed to the right end.
        LayoutParams countParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT, 1);
        battleCountInfo.addView(battleCount, countParams);

        TextView winCount = new TextView(this.game);
        winCount.setText(String.format("获胜战局: %s战", request.winCount));
        winCount.setTextSize(16);
        battleCountInfo.addView(winCount,
                new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, 0));

        battleCountView.addView(battleCountInfo);

        LinearLayout battleRecords = new LinearLayout(this.game);
        battleRecords.setOrientation(LinearLayout.VERTICAL);

        TextView receivedTitle = new TextView(this.game);
        receivedTitle.setBackgroundResource(layoutBgHeadId);
        receivedTitle.setPadding(horizontalPadding / 2, horizontalPadding / 4,
                horizontalPadding / 2, horizontalPadding / 4);
        receivedTitle.setGravity(Gravity.CENTER_VERTICAL);
        receivedTitle.setText("我接受的战书");
        receivedTitle.setTextColor(Color.WHITE);

        ListView list = buildListView();

        // Both lists sit inside a ScrollView, so each gets an explicit height instead of
        // wrap_content. A null or empty list takes useableHeight; otherwise the height is rows
        // times (row height + 1 px divider), e.g. 3 rows at battleRowHeight 40 give 123.
        if (request.otherList != null) {
            if (request.otherList.size() == 0)
                list.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, useableHeight));
            else
                list.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, request.otherList
                                .size()
                                * (battleRowHeight + 1)));
        } else {
            list.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, useableHeight));
        }

        list.setFadingEdgeLength(0);
        list
                .setAdapter(new ViewListAdapter(buildBattleRows(
                        request.otherList, false)));
        // Both lists share the one listener made in the constructor. The PlayerInfo tag on each
        // row tells it which battle was tapped.
        list.setOnItemClickListener(this.itemClickListener);
        list.setScrollingCacheEnabled(false);
        // The 1 px black divider set here is the per-row +1 counted in the received list's height.
        // Changing dividerHeight without changing that formula would make the list's height no
        // longer match its rows.
        list.setDivider(new ColorDrawable(Color.BLACK));
        list.setDividerHeight(1);
        list.setBackgroundResource(layoutBgDownId);

        battleRecords.addView(receivedTitle);
        battleRecords.addView(list);

        LinearLayout battleSent = new LinearLayout(this.game);
        battleSent.setOrientation(LinearLayout.VERTICAL);

        TextView sentTitle = new TextView(this.game);
        sentTitle.setBackgroundResource(layoutBgHeadId);
        sentTitle.setGravity(Gravity.CENTER_VERTICAL);
        sentTitle.setText("我发送的战书");
        sentTitle.setTextColor(Color.WHITE);

        // The sent list is sized like the received one: a null or empty list gets useableHeight.
        ListView sentList = buildListView();
        if (request.mineList != null) {
            if (request.mineList.size() == 0) {
                sentList.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, useableHeight));
            } else {
                // Here the per-row addition is divider.getMinimumHeight() from UiResources, not
                // the 1 px divider set below. The two lists' heights follow the same rule only
                // when that value is 1.
                sentList.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, request.mineList
                                .size()
                                * (battleRowHeight + divider.getMinimumHeight())));
            }
        } else {
            sentList.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, useableHeight));
        }

        // isMine true makes these rows use the numbered "战书 n" labels instead of owner names.
        sentList.setAdapter(new ViewListAdapter(buildBattleRows(request.mineList,
                true)));
        sentList.setOnItemClickListener(this.itemClickListener);
        sentList.setScrollingCacheEnabled(false);
        sentList.setFadingEdgeLength(0);
        sentList.setDivider(new ColorDrawable(Color.BLACK));
        sentList.setDividerHeight(1);
        sentList.setBackgroundResource(layoutBgDownId);

        battleSent.addView(sentTitle);
        battleSent.addView(sentList);

        // The one LayoutParams object is passed to all three sections added below. They share its
        // margins, so a later change to it affects all three.
        LayoutParams linearLp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);

        LayoutParams linearLp2;
        if (request.otherList != null) {
            if (request.otherList.size() == 0) {
                linearLp2 = new LayoutParams(LayoutParams.FILL_PARENT,
                        useableHeight);
            } else {
                linearLp2 = new LayoutParams(LayoutParams.FILL_PARENT,
                        request.otherList.size()
                                * (battleRowHeight + divider.getMinimumHeight()));
            }
        } else {
            linearLp2 = new LayoutParams(LayoutParams.FILL_PARENT,
                    useableHeight);
        }

        LayoutParams linearLp3;
        if (request.mineList != null) {
            if (request.mineList.size() == 0) {
                linearLp3 = new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
            } else {
                linearLp3 = new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
            }
        } else {
            linearLp3 = new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }

        // Margins are half the padding on the sides and a quarter on top and bottom, so the
        // sections line up with the titles' inner padding.
        linearLp.setMargins(horizontalPadding / 2, horizontalPadding / 4,
                horizontalPadding / 2, horizontalPadding / 4);
        linearLp2.setMargins(horizontalPadding / 2, horizontalPadding / 4,
                horizontalPadding / 2, horizontalPadding / 4);
        linearLp3.setMargins(horizontalPadding / 2, horizontalPadding / 4,
                horizontalPadding / 2, horizontalPadding / 4);

        content.addView(battleCountView, linearLp);
        content.addView(battleRecords, linearLp);
        content.addView(battleSent, linearLp);

        // A ScrollView takes a single direct child, so the three sections are first collected in
        // content.
        scrollView.addView(content);
        column.addView(header);
        column.addView(scrollView);
        // showNext moves to the child after the one on display. That child is the new column only
        // if the flipper was showing its last child.
        this.flipper.addView(column);
        this.flipper.showNext();
    }
}
