/*
 * Singleton page that lists the visible items of the gamehall message list and switches between a
 * browse mode and an edit mode with check boxes. showList builds a fresh column with a header, the
 * list and a hidden bottom bar, then pushes it onto the shared ViewFlipper. onReload rebuilds the
 * adapter with check boxes and reveals the bar. In browse mode a row click opens the item's detail
 * page, and in edit mode it toggles that row's box. The delete button passes the checked items to
 * markRead, and both bar buttons clear the flipper and call showList to return to browse mode.
 */
package com.rendabex.sdk;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class AnnouncementListPage extends BasePage
  implements View.OnClickListener, AdapterView.OnItemClickListener, Callback, ReloadCallback
{
  /**
   * Single shared instance. getInstance only rebinds game and flipper, so editing and checkBoxes
   * carry over between uses until showList resets them.
   */
  private static AnnouncementListPage instance = new AnnouncementListPage();
  private LinearLayout bottomBar;
  /**
   * True from onReload until the next showList. It stops onReload from building a second time, and
   * it makes onItemClick toggle boxes instead of opening details.
   */
  private boolean editing = false;

  private ListView listView;
  /**
   * Check boxes created by the current edit-mode build, in list order. onClick reads their checked
   * state, and showList empties the list.
   */
  private List checkBoxes = new Vector();

  private AnnouncementListPage()
  {
  }

  public static synchronized AnnouncementListPage getInstance(RendaBex game, ViewFlipper flipper)
  {
    instance.game = game;
    instance.flipper = flipper;
    return instance;
  }

  /**
   * Builds one row view per visible item, in input order, and a null list yields an empty Vector.
   * For example, three items with the second one invisible give two rows.
   */
  private List buildItemViews(List items, boolean withCheckBoxes)
  {
    Vector views = new Vector();
    if (items == null)
      return views;
    Iterator iterator = items.iterator();
    while (iterator.hasNext())
    {
      MessageItem item = (MessageItem)iterator.next();
      if (!item.visible) {
        continue;
      }

      // The empty state set goes last because a StateListDrawable uses the first entry that
      // matches, and the empty set matches every state. Pressed or focused rows get the highlight,
      // and all other rows get gray.
      StateListDrawable rowBackground = new StateListDrawable();
      rowBackground.addState(new int[] { android.R.attr.state_pressed }, UiResources.highlightBackground);
      rowBackground.addState(new int[] { android.R.attr.state_focused }, UiResources.highlightBackground);
      rowBackground.addState(new int[0], UiResources.grayBackground);


      LinearLayout row = new LinearLayout(this.game);
      row.setBackgroundDrawable(rowBackground);
      row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiResources.announcementRowHeight));
      row.setOrientation(LinearLayout.HORIZONTAL);
      row.setGravity(Gravity.CENTER_VERTICAL);
      row.setPadding(UiResources.horizontalPadding, 0, UiResources.horizontalPadding, 0);
      // In browse mode, onItemClick reads this tag as the MessageItem to open.
      row.setTag(item);


      ImageView flagView = new ImageView(this.game);
      flagView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      // The flag image appears only for unread items. Read items hide it with GONE, so it takes up
      // no width.
      if (item.unread)
      {
        flagView.setBackgroundDrawable(UiResources.messageFlag);
      }
      else
      {
        flagView.setVisibility(View.GONE);
      }

      LinearLayout textColumn = new LinearLayout(this.game);
      // Weight 1 lets the text column fill the leftover width, which keeps an edit-mode check box
      // at the right edge.
      textColumn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
      textColumn.setPadding(5, 0, 0, 0);
      textColumn.setOrientation(LinearLayout.VERTICAL);

      TextView titleView = new TextView(this.game);
      titleView.setText("【" + item.getLabel() + "】");
      titleView.setTextSize(16.0f);
      titleView.getPaint().setFakeBoldText(true);
      titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
      titleView.setSingleLine();
      titleView.setEllipsize(TextUtils.TruncateAt.END);

      TextView textView = new TextView(this.game);
      textView.setText(item.text);
      textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
      textView.setTextSize(16.0f);

      textView.setSingleLine();
      textView.setEllipsize(TextUtils.TruncateAt.END);

      textColumn.addView(titleView);
      textColumn.addView(textView);

      row.addView(flagView);
      row.addView(textColumn);

      if (withCheckBoxes)
      {
        // In edit mode the row's tag is its check box.
        CheckBox checkBox = new CheckBox(this.game);
        checkBox.setTag(item);
        // Because the box is neither focusable nor clickable, taps reach the ListView's item
        // click, where onItemClick toggles the box.
        checkBox.setFocusable(false);
        checkBox.setClickable(false);
        this.checkBoxes.add(checkBox);
        row.addView(checkBox);
        row.setTag(checkBox);
      }

      views.add(row);
    }
    return views;
  }

  @Override
  public final int getPageIndex() {
    return 99;
  }
  @Override
  public final BasePage createPage() {
    return instance;
  }
  @Override
  public final void onDone() {
    this.flipper.removeAllViews();
    showList();
  }
  @Override
  public final void onReload() {
    // When already editing, building again would add a second set of boxes to checkBoxes, so the
    // method does nothing.
    if (this.editing)
    {
      return;
    }

    MessageList messageList = Apis.getInstance().getGamehallService().getMessageList();
    // Refetches the message list and swaps the adapter on the existing listView. showList must
    // have run first, because listView and bottomBar are created there.
    ViewListAdapter adapter = new ViewListAdapter(buildItemViews(messageList.items, true));
    this.listView.setAdapter(adapter);
    this.listView.setScrollingCacheEnabled(false);
    this.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    this.listView.invalidateViews();
    this.listView.setOnItemClickListener(this);
    this.editing = true;
    this.bottomBar.setVisibility(View.VISIBLE);
  }
  @Override
  public void onClick(View view) {
    List selected = new Vector();
    Iterator iterator = this.checkBoxes.iterator();
    while (iterator.hasNext())
    {
      CheckBox checkBox = (CheckBox)iterator.next();
      if (!checkBox.isChecked()) {
        continue;
      }
      selected.add((MessageItem)checkBox.getTag());
    }
    Apis.getInstance().getGamehallService().getMessageList().markRead(selected);
    this.flipper.removeAllViews();
    showList();
  }
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    if (this.editing)
    {
      // Only edit-mode rows carry a check box as their tag, and a null tag leaves nothing to
      // toggle.
      CheckBox checkBox = (CheckBox)view.getTag();
      if (checkBox != null)
      {
        checkBox.setChecked(!checkBox.isChecked());
      } return;
    }

    // Guards the cast below. In browse mode, every row built by buildItemViews carries its
    // MessageItem.
    if (!(view.getTag() instanceof MessageItem)) {
      return;
    }

    MessageItem message = (MessageItem)view.getTag();
    if (message == null) {
      showToast("该消息不存在");
    } else {
      // Opens AnnouncementDetailPage with this message as its argument.
      showPage(AnnouncementDetailPage.class, true, message); }
  }
  /**
   * Returns to browse mode before building, so a later onReload is allowed and stale boxes from an
   * earlier edit session are dropped.
   */
  public void showList() { refresh();
    this.checkBoxes.clear();
    this.editing = false;
    LinearLayout column = buildColumn(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.VERTICAL);
    // If the column built by buildColumn carries no ViewTag, the field write below throws.
    ViewTag viewTag = (ViewTag)column.getTag();
    viewTag.updater = this;
    viewTag.listener = this;

    View header = buildHeader("公告");
    MessageList messageList = Apis.getInstance().getGamehallService().getMessageList();
    this.listView = buildListView();
    this.listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    this.listView.setAdapter(new ViewListAdapter(buildItemViews(messageList.items, false)));
    this.listView.setDivider(new ColorDrawable(Color.BLACK));

    this.listView.setDividerHeight(1);
    this.listView.setScrollingCacheEnabled(false);
    this.listView.setOnItemClickListener(this);
    this.listView.setBackgroundResource(UiResources.layoutBgId);

    // The bar starts as GONE, and only onReload makes it visible, so the delete and cancel buttons
    // appear only in edit mode.
    this.bottomBar = new LinearLayout(this.game);
    this.bottomBar.setOrientation(LinearLayout.HORIZONTAL);
    this.bottomBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    this.bottomBar.setGravity(Gravity.CENTER);
    this.bottomBar.setVisibility(View.GONE);
    Button deleteButton = new Button(this.game);
    deleteButton.setText("删除");
    deleteButton.setOnClickListener(this);
    UiResources.setButtonPadding(deleteButton);


    Button cancelButton = new Button(this.game);
    cancelButton.setText("取消");
    // Cancel leaves edit mode through onDone without touching any item.
    cancelButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        onDone();
      }
    });
    UiResources.setButtonPadding(cancelButton);


    this.bottomBar.addView(deleteButton);
    this.bottomBar.addView(cancelButton);
    LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The side margins are half the shared horizontal padding and the bottom margin is a quarter.
    // For example, a padding of 20 gives 10 and 5.
    listParams.setMargins(UiResources.horizontalPadding / 2, 0, UiResources.horizontalPadding / 2, UiResources.horizontalPadding / 4);

    column.addView(header);
    column.addView(this.listView, listParams);
    column.addView(this.bottomBar);

    // onDone and onClick clear the flipper before calling showList, so after those calls this
    // column is the flipper's only child.
    this.flipper.addView(column);
    this.flipper.showNext();
  }
}
