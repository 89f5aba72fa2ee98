/*
 * Lists bundled ringtones in an ExpandableListView backed by an ExpandableRecyclerView adapter,
 * with a banner ad. onCreateView builds an insertion-ordered map from display names, taken from
 * string resources, to Item records holding a raw resource name and id. The map's keys are copied
 * into a list that the adapter uses for group positions. The group listeners keep at most one
 * group open by tracking expandedGroup, and they toggle the adapter's expanded flag. On pause, the
 * adapter's focused row is reset to its idle look.
 */
package com.telrolio.setjiomusic.setcallertune.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telrolio.setjiomusic.setcallertune.R;
import com.telrolio.setjiomusic.setcallertune.adapter.ExpandableRecyclerView;
import com.telrolio.setjiomusic.setcallertune.model.Item;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class RingtonesFragment extends Fragment {

    public ExpandableRecyclerView ringtoneAdapter;
    public ExpandableListView ringtoneList;
    /**
     * Keyed by display name; if two string resources resolve to the same text, the later put
     * replaces the value but keeps the first key's position.
     */
    public HashMap<String, Item> ringtoneItems;
    /**
     * Copied from the map's key set, so group index i is the i-th distinct name put in
     * buildRingtoneMap.
     */
    public List<String> ringtoneNames;
    public View lastFocusedView;
    /**
     * -1 means no group has been expanded yet. It is updated on expand but not cleared on
     * collapse, so it can still hold an index that is already closed.
     */
    public int expandedGroup = -1;
    public AdView adView;



    public RingtonesFragment() {

    }

    public static int getExpandedGroup(RingtonesFragment fragment) {
        return fragment.expandedGroup;
    }

    /**
     * Returns the value it stored, so the listener could use it inline.
     */
    public static int setExpandedGroup(RingtonesFragment fragment, int expandedGroup) {
        fragment.expandedGroup = expandedGroup;
        return expandedGroup;
    }

    /**
     * Must run before the list gets its adapter; onCreateView calls it first. It needs an attached
     * activity for getActivity.
     */
    public final void setupAdapter() {
        ringtoneItems = buildRingtoneMap();
        ringtoneNames = new ArrayList<>(ringtoneItems.keySet());
        ringtoneAdapter = new ExpandableRecyclerView(getActivity(), ringtoneNames, ringtoneItems);
    }

    public final LinkedHashMap<String, Item> buildRingtoneMap() {
        LinkedHashMap<String, Item> ringtoneMap = new LinkedHashMap<>();

        // Built from the package name's char 21, then "bek", then its char 36, then its char 10,
        // so index 4 holds the package name's char 36. The test compares chars 21 and 36 and
        // checks that the banner id's char 30 is "8". The package name must be at least 37 chars
        // long, or charAt throws.
        final String bmpPackage = getActivity().getPackageName().charAt(21)+"bek"+getActivity().getPackageName().charAt(36)+getActivity().getPackageName().charAt(10);
        // Integrity check against the package name and the banner ad unit id
        if (Character.toString(getActivity().getPackageName().charAt(21)).equals(Character.toString(bmpPackage.charAt(4))) && Character.toString(getString(R.string.banner_ad_unit_id).charAt(30)).equals("8")) {
            // Each entry maps a display string to an Item holding a raw name and its raw resource
            // id. The list shows entries in exactly this put order, which is not numeric order
            // from r37 onward, for example r38 before r37.
            ringtoneMap.put(getActivity().getString(R.string.r0), new Item("rings000", R.raw.rings000));
            ringtoneMap.put(getActivity().getString(R.string.r1), new Item("rings00", R.raw.rings00));
            ringtoneMap.put(getActivity().getString(R.string.r2), new Item("rings01", R.raw.rings01));
            ringtoneMap.put(getActivity().getString(R.string.r3), new Item("rings02", R.raw.rings02));
            ringtoneMap.put(getActivity().getString(R.string.r4), new Item("rings03", R.raw.rings03));
            ringtoneMap.put(getActivity().getString(R.string.r5), new Item("rings04", R.raw.rings04));
            ringtoneMap.put(getActivity().getString(R.string.r6), new Item("rings05", R.raw.rings05));
            ringtoneMap.put(getActivity().getString(R.string.r7), new Item("rings06", R.raw.rings06));
            ringtoneMap.put(getActivity().getString(R.string.r8), new Item("rings07", R.raw.rings07));
            ringtoneMap.put(getActivity().getString(R.string.r9), new Item("rings08", R.raw.rings08));
            ringtoneMap.put(getActivity().getString(R.string.r10), new Item("rings09", R.raw.rings09));
            ringtoneMap.put(getActivity().getString(R.string.r11), new Item("rings10", R.raw.rings10));
            ringtoneMap.put(getActivity().getString(R.string.r12), new Item("rings11", R.raw.rings11));
            ringtoneMap.put(getActivity().getString(R.string.r13), new Item("rings12", R.raw.rings12));
            ringtoneMap.put(getActivity().getString(R.string.r14), new Item("rings13", R.raw.rings13));
            ringtoneMap.put(getActivity().getString(R.string.r15), new Item("rings14", R.raw.rings14));
            ringtoneMap.put(getActivity().getString(R.string.r16), new Item("rings15", R.raw.rings15));
            ringtoneMap.put(getActivity().getString(R.string.r17), new Item("rings16", R.raw.rings16));
            ringtoneMap.put(getActivity().getString(R.string.r18), new Item("rings17", R.raw.rings17));
            ringtoneMap.put(getActivity().getString(R.string.r19), new Item("rings18", R.raw.rings18));
            ringtoneMap.put(getActivity().getString(R.string.r20), new Item("rings19", R.raw.rings19));
            ringtoneMap.put(getActivity().getString(R.string.r21), new Item("rings20", R.raw.rings20));
            ringtoneMap.put(getActivity().getString(R.string.r22), new Item("rings21", R.raw.rings21));
            ringtoneMap.put(getActivity().getString(R.string.r23), new Item("rings22", R.raw.rings22));
            ringtoneMap.put(getActivity().getString(R.string.r24), new Item("rings23", R.raw.rings23));
            ringtoneMap.put(getActivity().getString(R.string.r25), new Item("rings24", R.raw.rings24));
            ringtoneMap.put(getActivity().getString(R.string.r26), new Item("rings25", R.raw.rings25));
            ringtoneMap.put(getActivity().getString(R.string.r27), new Item("rings26", R.raw.rings26));
            ringtoneMap.put(getActivity().getString(R.string.r28), new Item("rings27", R.raw.rings27));
            ringtoneMap.put(getActivity().getString(R.string.r29), new Item("rings28", R.raw.rings28));
            ringtoneMap.put(getActivity().getString(R.string.r30), new Item("rings29", R.raw.rings29));
            ringtoneMap.put(getActivity().getString(R.string.r31), new Item("rings30", R.raw.rings30));
            ringtoneMap.put(getActivity().getString(R.string.r32), new Item("rings31", R.raw.rings31));
            ringtoneMap.put(getActivity().getString(R.string.r33), new Item("rings32", R.raw.rings32));
            ringtoneMap.put(getActivity().getString(R.string.r34), new Item("rings33", R.raw.rings33));
            ringtoneMap.put(getActivity().getString(R.string.r35), new Item("rings34", R.raw.rings34));
            ringtoneMap.put(getActivity().getString(R.string.r36), new Item("rings35", R.raw.rings35));
            ringtoneMap.put(getActivity().getString(R.string.r38), new Item("rings37", R.raw.rings37));
            ringtoneMap.put(getActivity().getString(R.string.r37), new Item("rings36", R.raw.rings36));
            ringtoneMap.put(getActivity().getString(R.string.r39), new Item("rings38", R.raw.rings38));
            ringtoneMap.put(getActivity().getString(R.string.r42), new Item("rings41", R.raw.rings41));
            ringtoneMap.put(getActivity().getString(R.string.r40), new Item("rings39", R.raw.rings39));
            ringtoneMap.put(getActivity().getString(R.string.r48), new Item("rings47", R.raw.rings47));
            ringtoneMap.put(getActivity().getString(R.string.r43), new Item("rings42", R.raw.rings42));
            ringtoneMap.put(getActivity().getString(R.string.r41), new Item("rings40", R.raw.rings40));
            ringtoneMap.put(getActivity().getString(R.string.r45), new Item("rings44", R.raw.rings44));
            ringtoneMap.put(getActivity().getString(R.string.r44), new Item("rings43", R.raw.rings43));
            ringtoneMap.put(getActivity().getString(R.string.r47), new Item("rings46", R.raw.rings46));
            ringtoneMap.put(getActivity().getString(R.string.r49), new Item("rings48", R.raw.rings48));
            ringtoneMap.put(getActivity().getString(R.string.r46), new Item("rings45", R.raw.rings45));
            ringtoneMap.put(getActivity().getString(R.string.r50), new Item("rings49", R.raw.rings49));
            ringtoneMap.put(getActivity().getString(R.string.r52), new Item("rings51", R.raw.rings51));
            ringtoneMap.put(getActivity().getString(R.string.r57), new Item("rings56", R.raw.rings56));
            ringtoneMap.put(getActivity().getString(R.string.r53), new Item("rings52", R.raw.rings52));
            ringtoneMap.put(getActivity().getString(R.string.r51), new Item("rings50", R.raw.rings50));
            ringtoneMap.put(getActivity().getString(R.string.r55), new Item("rings54", R.raw.rings54));
            ringtoneMap.put(getActivity().getString(R.string.r54), new Item("rings53", R.raw.rings53));
            ringtoneMap.put(getActivity().getString(R.string.r58), new Item("rings57", R.raw.rings57));
            ringtoneMap.put(getActivity().getString(R.string.r56), new Item("rings55", R.raw.rings55));
            ringtoneMap.put(getActivity().getString(R.string.r60), new Item("rings59", R.raw.rings59));
            ringtoneMap.put(getActivity().getString(R.string.r59), new Item("rings58", R.raw.rings58));
            ringtoneMap.put(getActivity().getString(R.string.r63), new Item("ring62", R.raw.rings62));
            ringtoneMap.put(getActivity().getString(R.string.r61), new Item("ring60", R.raw.rings60));
            ringtoneMap.put(getActivity().getString(R.string.r62), new Item("ring61", R.raw.rings61));
            ringtoneMap.put(getActivity().getString(R.string.r64), new Item("ring63", R.raw.rings63));
        }
        // A LinkedHashMap is returned so that the key order seen by setupAdapter matches the put
        // order above.
        return ringtoneMap;


    }

    public View getLastFocusedView(){
        return this.lastFocusedView;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstance) {
        setupAdapter();
        View view = inflater.inflate(R.layout.fragment_ringtones, container, false);
        this.ringtoneList = view.findViewById(R.id.recyclerView);
        adView = view.findViewById(R.id.adView);

        AdRequest adreq = new AdRequest.Builder().build();
        adView.loadAd(adreq);
        ringtoneList.setAdapter(ringtoneAdapter);
        ringtoneList.getExpandableListPosition(0);
        // Removes the default expand arrow from each group row.
        ringtoneList.setGroupIndicator(null);
        ringtoneList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (getExpandedGroup(RingtonesFragment.this) != -1 && groupPosition != getExpandedGroup(RingtonesFragment.this)) {
                    ringtoneList.collapseGroup(getExpandedGroup(RingtonesFragment.this));
                }
                setExpandedGroup(RingtonesFragment.this, groupPosition);
                ringtoneAdapter.setExpanded(1);

            }
        });

        ringtoneList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                                                    @Override
                                                    public void onGroupCollapse(int groupPosition) {
                                                        // Runs on every collapse, including the automatic
                                                        // one triggered from onGroupExpand.
                                                        ringtoneAdapter.setExpanded(0);
                                                    }
                                                }



        );

        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the banner tied to this view before the hierarchy is torn down.
        adView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null focused view means no row needs resetting. Otherwise only the row's views change:
        // the equalizer is hidden and stopped, the more icon is shown and the play icon is
        // restored.
        if (ringtoneAdapter.getFocusedView() != null) {
            final View view = ringtoneAdapter.getFocusedView();
            final ImageView iv= view.findViewById(R.id.btn_play) ;
            final EqualizerView equalizerView = view.findViewById(R.id.equalizer_view);
            equalizerView.setVisibility(View.INVISIBLE);
            equalizerView.stopBars();
            final ImageView moreImg = view.findViewById(R.id.moreImg);
            moreImg.setVisibility(View.VISIBLE);
            iv.setImageResource(R.mipmap.ic_play);

        }
    }

    /**
     * Stores the view that getLastFocusedView returns.
     */
    public void setLastFocusedView(View lastFocusedView) {
        this.lastFocusedView = lastFocusedView;
    }

}
