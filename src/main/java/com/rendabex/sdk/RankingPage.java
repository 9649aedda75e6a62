/*
 * Builds and runs the leaderboard screen from which a player challenges others. showRanking marks
 * entries, with the first three selected and the player's own entry not selectable. It then builds
 * a bar with the player's nickname, score and rank, a titled list backed by RankAdapter and
 * RankItemClickListener, and a declaration box with a challenge button, and adds the tree to the
 * flipper. Rows come from buildRankRow and are filled by bindRow, which finds the texts by integer
 * tags and the checkbox through the row's own tag. onClick collects selected, selectable uids and,
 * given a non-blank declaration, opens the battle dialog.
 */
package com.rendabex.sdk;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RankingPage extends BasePage implements View.OnClickListener{
    /**
     * Pixel padding: rightPadding sits on the rank and score texts, leftPadding on the nickname
     * text.
     */
    private static int leftPadding = 3;
    private static int rightPadding = 3;
    /**
     * Created anew by each showRanking and read by onClick, so onClick relies on showRanking
     * having run.
     */
    private EditText declarationInput;
    /**
     * Integer tags that bindRow passes to findViewWithTag to find the rank, nickname and score
     * texts. findViewWithTag compares with equals, so boxed values match, and the three must stay
     * distinct; the row's own tag is the CheckBox, so it never matches them.
     */
    private static int rankTag = 1;
    private static int nicknameTag = 2;
    private static int scoreTag = 3;
    /**
     * The same list object is given to RankAdapter and RankItemClickListener, so selection changes
     * made by taps are the ones onClick reads.
     */
    private ArrayList rankList;

    /**
     * Sole instance; getInstance only rebinds its game and flipper.
     */
    private static RankingPage instance = new RankingPage();

    private RankingPage() {

    }

    /**
     * Synchronized so one caller's two assignments are not interleaved with another caller's.
     */
    public synchronized static RankingPage getInstance(RendaBex game, ViewFlipper flipper) {
        RankingPage.instance.game = game;
        RankingPage.instance.flipper = flipper;
        return RankingPage.instance;
    }

    @Override
    public final int getPageIndex() {
        return 6;
    }

    @Override
    public final BasePage createPage() {
        return instance;
    }

    final LinearLayout buildRankRow() {
        // StateListDrawable picks the first state set that matches, and the empty set matches
        // every state, so the transparent default must stay last or it would hide the gray pressed
        // and focused looks.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, UiResources.grayBackground);
        sld.addState(new int[]{android.R.attr.state_focused}, UiResources.grayBackground);
        sld.addState(new int[]{}, UiResources.transparent);
        LinearLayout itemView;

        {
            LinearLayout linearLayout = new LinearLayout(game);
            linearLayout.setBackgroundDrawable(sld);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            itemView = linearLayout;

            // 排名与昵称
            linearLayout = new LinearLayout(game);
            // The row splits into a rank-and-nickname half with weight 2 and a score-and-checkbox
            // half with weight 3.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 2));
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemView.addView(linearLayout);

            {
                TextView textView = new TextView(game);
                textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 4));
                textView.setSingleLine(true);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, 0, rightPadding, 0);
                // Tagged so bindRow can find this text by rankTag; the nickname and score texts
                // get their own tags below.
                textView.setTag(rankTag);
                textView.getPaint().setFakeBoldText(true);
                textView.setTextSize(16);
                linearLayout.addView(textView);

                textView = new TextView(game);
                textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 2));
                textView.setSingleLine(true);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(leftPadding, 0, 0, 0);
                textView.setTag(nicknameTag);
                textView.getPaint().setFakeBoldText(true);
                textView.setTextSize(16);
                linearLayout.addView(textView);
            }

            // 积分与选择框
            linearLayout = new LinearLayout(game);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 3));
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemView.addView(linearLayout);
            {
                TextView textView = new TextView(game);
                textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 2));
                textView.setSingleLine(true);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, 0, rightPadding, 0);
                textView.setTag(scoreTag);
                textView.getPaint().setFakeBoldText(true);
                textView.setTextSize(16);
                linearLayout.addView(textView);

                CheckBox checkBox = new CheckBox(game);
                // The checkbox takes neither focus nor clicks, so a tap lands on the row and
                // reaches the ListView's item click, where RankItemClickListener flips it; a
                // clickable box would consume the touch and leave RankEntry.selected unchanged.
                checkBox.setFocusable(false);
                checkBox.setClickable(false);
                checkBox.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 3));
                linearLayout.addView(checkBox);

                // 选择框挂在整行上,供点击监听取用
                itemView.setTag(checkBox);
            }
        }
        // Returns the outer row: its tag is the CheckBox, and the three text views are found
        // through their own tags.
        return itemView;
    }

    /**
     * Works only on a row from buildRankRow, since the tagged texts and the row's CheckBox tag are
     * looked up and cast without checks.
     */
    static void bindRow(View listItem, String rank, String nickName, String score, boolean visible, boolean selected) {
        TextView rankView = (TextView) listItem.findViewWithTag(rankTag);
        TextView nicknameView = (TextView) listItem.findViewWithTag(nicknameTag);
        TextView scoreView = (TextView) listItem.findViewWithTag(scoreTag);
        CheckBox checkBox = (CheckBox) listItem.getTag();

        rankView.setText(rank);
        nicknameView.setText(nickName);
        scoreView.setText(score);
        // Visibility is reset before the test because ListView recycles rows, and a row hidden for
        // one entry may be reused for another.
        checkBox.setVisibility(LinearLayout.VISIBLE);
        if (!visible) {
            // INVISIBLE rather than GONE keeps the box's space, so the columns line up with rows
            // that show one.
            checkBox.setVisibility(LinearLayout.INVISIBLE);
        }
        // Checked state is set on every bind for the same recycling reason.
        checkBox.setChecked(selected);
    }

    public final void showRanking(TopBoardRequest board) {
        refresh();
        // 前三名默认选中,自己不可选
        int i;
        // Null rankings leave rankList null, which RankAdapter shows as an empty list and onClick
        // treats as nothing to send.
        if (board == null || board.rankings == null) {
            rankList = null;
        } else {
            i = 0;
            while (i < board.rankings.size()) {
                // Indexes 0 to 2 are preselected, so a list of two entries has both selected and a
                // list of ten has the first three.
                if (i < 3) {
                    board.rankings.get(i).selected = true;
                }
                // board.userId must not be null. If the player's own entry is in the first
                // three it stays selected, but onClick skips it because visible is false.
                if (board.userId.equals(board.rankings.get(i).player.uid)) {
                    board.rankings.get(i).visible = false;
                }
                i++;
            }
            // rankList refers to board.rankings itself, so the flags set above are the ones the
            // adapter and onClick see.
            rankList = board.rankings;
        }

        // showExchange passes LinearLayout.VERTICAL in this argument position, and 1 is that
        // constant's value, so the sections stack top to bottom.
        LinearLayout linearLayout = buildColumn(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        View header = buildHeader("排行榜");

        LinearLayout titleLayout = new LinearLayout(game);
        titleLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout itemRank = new LinearLayout(game);
        itemRank.setOrientation(LinearLayout.HORIZONTAL);
        itemRank.setBackgroundResource(UiResources.layoutBgHeadId);
        // Padding is half of horizontalPadding at the sides and a quarter at top and bottom; with
        // 8 that is 4 and 2.
        itemRank.setPadding(UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4, UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4);
        itemRank.setGravity(Gravity.CENTER_VERTICAL);
        {
            TextView textView = new TextView(game);
            // The three bar texts each take weight 1, splitting the bar into equal parts for
            // nickname, score text and rank text; END ellipsizing keeps long values on one line.
            textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(16);
            textView.setTextColor(Color.WHITE);
            textView.setSingleLine(true);
            textView.setText(board.nickName);
            itemRank.addView(textView);

            textView = new TextView(game);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextColor(Color.WHITE);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(16);
            textView.setText(board.scoreText);
            itemRank.addView(textView);

            textView = new TextView(game);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextColor(Color.WHITE);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(16);
            textView.setText(board.rankText);
            itemRank.addView(textView);
        }

        TextView headerName = new TextView(game);
        headerName.setTextColor(Color.BLACK);
        headerName.setGravity(Gravity.CENTER_HORIZONTAL);
        headerName.setTextSize(16);
        headerName.setText(board.topName);

        // 表头行
        LinearLayout item = buildRankRow();
        // The column-title row reuses buildRankRow so its columns line up with the list rows;
        // bindRow with visible false hides its checkbox while keeping the space.
        item.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        bindRow(item, "排名", "昵称", "积分", false, false);

        titleLayout.addView(headerName);
        titleLayout.addView(item);

        {
            LinearLayout inputSection = new LinearLayout(game);
            inputSection.setPadding(UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4, UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4);
            inputSection.setOrientation(LinearLayout.VERTICAL);
            inputSection.setBackgroundResource(UiResources.layoutBgId);
            TextView labelView = new TextView(game);
            labelView.setText("输入您的挑战宣言:");
            inputSection.addView(labelView);

            LinearLayout inputLayout = new LinearLayout(game);
            inputLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            inputLayout.setOrientation(LinearLayout.HORIZONTAL);
            inputLayout.setGravity(Gravity.CENTER_VERTICAL);
            {
                declarationInput = new EditText(game);
                declarationInput.setText(board.talk);
                declarationInput.setLines(2);
                declarationInput.setGravity(Gravity.TOP);
                // Declaration text starts from board.talk and is capped at 64 characters.
                declarationInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
                // Weight 1 lets the text box fill the width left after the challenge button.
                inputLayout.addView(declarationInput, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

                Button button = new Button(game);
                button.setBackgroundResource(UiResources.buttonBgRedId);
                button.setText("挑  战");
                button.setTextColor(Color.WHITE);
                button.setTextSize(20);
                // The page itself listens, so the challenge button runs onClick below.
                button.setOnClickListener(this);
                inputLayout.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                inputSection.addView(inputLayout);
            }

            ListView listView = buildListView();
            RankAdapter adapter = new RankAdapter(this, rankList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new RankItemClickListener(this, rankList));
            listView.setScrollingCacheEnabled(false);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setPadding(UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4, UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4);
            listView.setDivider(new ColorDrawable(Color.BLACK));
            listView.setDividerHeight(1);

            LinearLayout rankInfoLayout = new LinearLayout(game);
            rankInfoLayout.setOrientation(LinearLayout.VERTICAL);
            rankInfoLayout.addView(titleLayout);
            rankInfoLayout.addView(listView);
            rankInfoLayout.setPadding(UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4, UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4);
            rankInfoLayout.setBackgroundResource(UiResources.layoutBgDownId);

            // Only p2 has weight 1, so the ranking block takes the vertical space left over.
            LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            p1.setMargins(UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4, UiResources.horizontalPadding / 2, 0);
            LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
            p2.setMargins(UiResources.horizontalPadding / 2, 0, UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4);
            LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0);
            p3.setMargins(UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4, UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4);
            // Sections stack as title header, player bar, ranking block, then the declaration
            // input; only the ranking block takes leftover height.
            linearLayout.addView(header);
            linearLayout.addView(itemRank, p1);
            linearLayout.addView(rankInfoLayout, p2);
            linearLayout.addView(inputSection, p3);
            flipper.addView(linearLayout);
            // As in ExchangePage, showNext shows the new tree only if the displayed child was the
            // flipper's last.
            flipper.showNext();
        }
    }

    @Override
    public void onClick(View view) {
        // Collected uids go to showBattleDialog as a Vector.
        List userIds = new Vector();

        // With no rankings the click does nothing at all, not even a toast.
        if (rankList != null) {
            // 收集已选中且可挑战的对手
            for (int i = 0; i < rankList.size(); i++) {
                // Both flags must hold: if the player is 2nd, the first three start selected but
                // the player's entry has visible false, so only the 1st and 3rd uids are sent.
                if (((RankEntry) rankList.get(i)).selected && ((RankEntry) rankList.get(i)).visible) {
                    userIds.add(((RankEntry) rankList.get(i)).player.uid);
                }
            }

            if (userIds.size() <= 0) {
                showToast("请选择作战对象!");
                return;
            }

            // The text counts as empty after trimming, so a declaration of only spaces is
            // rejected; the untrimmed text is what gets sent.
            if (declarationInput.getText() == null || declarationInput.getText().toString() == null || declarationInput.getText().toString().trim().length() == 0) {
                showToast("战书宣言为空");
                return;
            }

            // showBattleDialog receives the game, the declaration as typed, the chosen uids and a
            // ChallengeCallback built with this page.
            Apis.getInstance().getGamehallService().showBattleDialog(game, declarationInput.getText().toString(), userIds, new ChallengeCallback(this), 11);
        }
    }
}
