/*
 * Maps an ordered list of ringtone names and a name-to-Item map onto an ExpandableListView, where
 * the position of a name in the list is its group position. A tap on a play button first stops any
 * current preview and then may start one, so at most one MediaPlayer exists; mediaPlayer,
 * playingName and focusedView are the shared state that keeps only the playing row in the playing
 * look. Each child row's buttons copy the Item's raw sound into MediaStore through saveRingtone.
 * The saved URI then becomes either the default ringtone or the CUSTOM_RINGTONE of a contact
 * picked from a dialog.
 */
package com.telrolio.setjiomusic.setcallertune.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telrolio.setjiomusic.setcallertune.R;
import com.telrolio.setjiomusic.setcallertune.model.Item;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One group a ringtone: its name, a play button and, while it plays, a moving equalizer in place of
 * the menu icon. The group's one child holds the buttons that set it as the ringtone or a contact's.
 */
public class ExpandableRecyclerView extends BaseExpandableListAdapter {

    /**
     * Supplies the layout inflater, the MediaPlayer context, the content resolver, the raw
     * resources and the toasts.
     */
    private final Activity activity;
    /**
     * Group order: group i shows names.get(i), and that name is also the key into items for its
     * sound.
     */
    private final List<String> names;
    /**
     * Keyed by the display name shown in the group row, not by Item.getName(), which names the
     * saved file.
     */
    private final HashMap<String, Item> items;
    /** 1 while a group is open, 0 after one was collapsed. */
    private int expanded;
    /**
     * Kept so stopPlaying can reset the look of a row that is no longer being bound.
     */
    private View focusedView;
    /**
     * Null while nothing plays; each group compares its name with this to choose the playing or
     * the idle look.
     */
    private String playingName;
    /**
     * Non-null only between startPlaying and the next stopPlaying.
     */
    private MediaPlayer mediaPlayer;

    public ExpandableRecyclerView(Activity activity, List<String> names, HashMap<String, Item> items) {
        this.activity = activity;
        this.names = names;
        this.items = items;
    }

    public void setExpanded(int expanded) {
        this.expanded = expanded;
    }

    /** The row that last started playing, or null before any has. */
    public View getFocusedView() {
        return focusedView;
    }

    @Override
    public int getGroupCount() {
        return names.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the button row, so childPosition is never used to
        // pick data.
        return 1;
    }

    @Override
    public String getGroup(int groupPosition) {
        return names.get(groupPosition);
    }

    @Override
    public Item getChild(int groupPosition, int childPosition) {
        // Looks the Item up by the group's name, so a name with no entry in items gives null.
        return items.get(names.get(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; since hasStableIds is false, the list does not rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.list_group, parent, false);
        final String name = getGroup(groupPosition);
        ((TextView) row.findViewById(R.id.title)).setText(name);
        // Rows are recycled, so whichever row now shows the playing name becomes focusedView, and
        // stopPlaying then resets the row that is actually on screen.
        if (name.equals(playingName)) {
            focusedView = row;
        }
        // Applied on every bind, so a recycled row that last showed a playing sound gets the idle
        // look back.
        showPlaying(row, name.equals(playingName));
        row.findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before stopPlaying clears playingName. A tap on the playing row stops it
                // (wasPlaying true). A tap on another row stops the old sound and starts the new
                // one.
                boolean wasPlaying = name.equals(playingName);
                stopPlaying();
                if (!wasPlaying) {
                    startPlaying(row, name);
                }
            }
        });
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.list_item, parent, false);
        // The button listeners capture this Item, so a recycled child row gets new listeners for
        // its new group on every bind.
        final Item item = getChild(groupPosition, childPosition);
        row.findViewById(R.id.btn_set_ringtone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsRingtone(item);
            }
        });
        row.findViewById(R.id.btn_set_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseContact(item);
            }
        });
        return row;
    }

    private void startPlaying(View row, String name) {
        // MediaPlayer.create prepares the raw resource synchronously, so start can follow at once.
        mediaPlayer = MediaPlayer.create(activity, items.get(name).getResId());
        // When the sound ends, the player is released and the row returns to the idle look without
        // any tap.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
            }
        });
        mediaPlayer.start();
        playingName = name;
        focusedView = row;
        showPlaying(row, true);
    }

    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field keeps a later stopPlaying, such as the one from the completion
            // listener, from releasing the player twice.
            mediaPlayer = null;
        }
        if (focusedView != null) {
            showPlaying(focusedView, false);
        }
        playingName = null;
    }

    /** The playing look, or the idle look that RingtonesFragment.onPause also sets. */
    private static void showPlaying(View row, boolean playing) {
        ((ImageView) row.findViewById(R.id.btn_play)).setImageResource(playing ? R.mipmap.ic_pause : R.mipmap.ic_play);
        EqualizerView equalizerView = row.findViewById(R.id.equalizer_view);
        // INVISIBLE keeps the layout space, so the play button and title do not shift when the
        // look changes.
        equalizerView.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
        if (playing) {
            equalizerView.animateBars();
        } else {
            equalizerView.stopBars();
        }
        row.findViewById(R.id.moreImg).setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
    }

    /** Adds the sound to MediaStore as a ringtone in the public Ringtones folder and copies it there. */
    private Uri saveRingtone(Item item) throws IOException {
        ContentValues values = new ContentValues();
        // Item "rings000" is saved as "rings000.wav".
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, item.getName() + ".wav");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        // From Android Q the folder is given as RELATIVE_PATH. Earlier releases take an absolute
        // DATA path in the public Ringtones folder, which is created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
        } else {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
            folder.mkdirs();
            values.put(MediaStore.MediaColumns.DATA, new File(folder, item.getName() + ".wav").getAbsolutePath());
        }
        // Each call inserts a new MediaStore row, so saving the same sound twice gives two
        // entries.
        Uri uri = activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // Both streams are closed on every exit. An IOException while copying reaches the caller,
        // which shows the failure toast.
        try (InputStream in = activity.getResources().openRawResource(item.getResId());
             OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1; a 4044-byte sound is one read of 4044
            // bytes, then -1.
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
        }
        return uri;
    }

    private void setAsRingtone(Item item) {
        try {
            // The sound is saved before the default ringtone setting is changed, so the setting
            // points at the new row.
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, saveRingtone(item));
            Toast.makeText(activity, "Ringtone set.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(activity, "Could not save the ringtone.", Toast.LENGTH_SHORT).show();
        }
    }

    /** Lists the contacts by name; the chosen one gets the sound as its ringtone. */
    private void chooseContact(final Item item) {
        // ids and contactNames are parallel lists: dialog entry i belongs to the contact with
        // ids.get(i).
        final List<String> ids = new ArrayList<>();
        List<String> contactNames = new ArrayList<>();
        // The projection order makes column 0 the id and column 1 the display name; rows come
        // sorted by name.
        Cursor cursor = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME);
        // A null cursor is handled like an empty one and ends in the "No contacts found." toast.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
                contactNames.add(cursor.getString(1));
            }
            cursor.close();
        }
        if (ids.isEmpty()) {
            Toast.makeText(activity, "No contacts found.", Toast.LENGTH_SHORT).show();
            return;
        }
        new MaterialDialog.Builder(activity)
                .title(R.string.set_contact_ringtone)
                .items(contactNames)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        try {
                            ContentValues values = new ContentValues();
                            // The sound is saved only after a contact is chosen, so dismissing the
                            // dialog saves nothing.
                            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, saveRingtone(item).toString());
                            activity.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                                    ContactsContract.Contacts._ID + "=?", new String[]{ids.get(position)});
                            Toast.makeText(activity, "Ringtone set for " + text + ".", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            Toast.makeText(activity, "Could not save the ringtone.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }
}
