/*
 * Lists link entries loaded by LinkRequest and opens a tapped entry's URL in WebViewActivity.
 * onCreate starts the request behind a dialog; the result comes back through the Requestable
 * callbacks, setData on success under TAG_LINK and setException, which shows an alert, on failure.
 * Each entry's badge is read from BadgeManager by entry id, after which the stored item ids of the
 * "link" component are removed. onCreate also records "link" as the last component in
 * NavigationManager and registers with BadgeManager, and onDestroy unregisters.
 */
package com.dalbelio.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalbelio.R;
import com.dalbelio.WebViewActivity;
import com.dalbelio.adapter.item.LinkItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.app.TLActivity;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.configuration.MisterparkConfiguration;
import com.dalbelio.managers.NavigationManager;
import com.dalbelio.record.LinkRecords;
import com.dalbelio.request.LinkRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TLListLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

public class LinkActivity extends TLActivity implements Requestable, TLListLayout.OnItemClickListener, Observer {
    private MisterparkConfiguration configuration;
    private TLListLayout listView;
    private static final int TAG_LINK = 0;
    /**
     * Id of the last entry in the most recent non-empty result, kept as a string.
     */
    private String lastId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setActionBarContentView(R.layout.link_layout);
        this.configuration = MisterparkConfiguration.getInstance();
        this.setTitle(configuration.components.link.title);
        this.listView = (TLListLayout) this.findViewById(R.id.listview);
        this.setBackgroundUrl(configuration.components.link.backgroundUrl,configuration.components.link.backgroundAlpha);
        this.listView.setOnItemClickListener(this);
        new LinkRequest(this, true).runAsyncDialog(this, TAG_LINK);
        BadgeManager.getInstance(this.getApplicationContext()).addObserver(this);
        NavigationManager.getInstance(this.getApplicationContext()).lastComponent = "link";
    }

    @Override
    protected void onDestroy() {
        BadgeManager.getInstance(this.getApplicationContext()).deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void setData(int tag, Object data) {
        // Stays -1 when no entry matches tlItemId; position counts the entries added so far, so it
        // equals the list index of the current entry.
        int animate_position = -1;
        int position = 0;
        BadgeManager badgeManager = BadgeManager.getInstance(this.getApplicationContext());
        if (tag == TAG_LINK) {
            this.listView.clear();
            LinkRecords record = (LinkRecords) data;

            for (LinkRecords.Entry entry : record.entry) {
                URL url = null;
                try {
                    // The host names the favicon; a malformed URL is only logged, and the entry is
                    // still listed, without a favicon, with its raw url string as tag.
                    url = new URL(entry.url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                LinkItem item = new LinkItem(this, entry.title, url == null ? null : url.getHost());
                // Ids are compared as strings, so an entry id 7 matches a tlItemId of "7".
                item.id = "" + entry.id;
                if (TextUtils.equals("" + entry.id, this.tlItemId)) {
                    animate_position = position;
                }
                // The badge is a flag, 1 or 0, not a count of unread items.
                if (badgeManager.isComponentHasBadge("link",
                        entry.id)) {
                    item.badgeCount = 1;
                } else
                    item.badgeCount = 0;
                // The raw URL string rides on the item as its tag and is read back in onItemClick.
                item.setTag(entry.url);
                this.listView.addItem(item);
                position++;
            }

            // Guards the last-element read against an empty result.
            if (record.entry.length > 0)
                this.lastId = "" + record.entry[record.entry.length - 1].id;

            this.listView.notifyDataSetChanged();
            this.listView.setSelection(animate_position, true);
            // Cleared so a later reload does not select the same entry again.
            this.tlItemId = null;
        }
        // Runs after the badges have been copied into the items, so the current list still shows
        // them while the stored ids are removed.
        BadgeManager.getInstance(this.getApplicationContext())
                .removeComponentItemIds("link");
    }

    @Override
    public void setException(int tag, Exception e) {
        TLUtility.simpleAlert(this, null, R.string.request_failed);
        e.printStackTrace();
    }

    @Override
    public boolean onItemClick(View v, int position, long id, TLItem item) {
        LinkItem linkItem = (LinkItem) item;
        // WebViewActivity receives the entry title and raw URL under the extras "title" and "url".
        Intent i = new Intent(this, WebViewActivity.class);
        Bundle b = new Bundle();
        b.putString("title", linkItem.title);
        b.putString("url", (String) linkItem.getTag());
        i.putExtras(b);
        // Only the item's local badge is cleared here; BadgeManager is not told.
        item.badgeCount = 0;
        this.listView.notifyDataSetChanged();
        this.startActivity(i);
        return true;
    }

    @Override
    public void update(Observable observable, Object data) {
    }
}
