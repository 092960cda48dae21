/*
 * Lists the media files of the folder given by files_util.GetFolder in a three-column grid. A
 * plain tap picks a file and returns its position to the caller, and a long press starts a
 * selection mode for sharing or deleting several files. m_current_griditems is the list the
 * adapter reads. asyncLoadFiles refills it on every resume and asyncDeleteFiles refills it after a
 * delete, and both then call SetSelectionState(false) to reset the checks, the counter, the bars
 * and the title. Ads show or hide by the pro flag read from shared preferences.
 */
package com.elnoro.Gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoro.whistlecamera.MyApplication;
import com.elnoro.whistlecamera.R;
import com.elnoro.whistlecamera.billing.UpgradeActivity;
import com.elnoro.whistlecamera.classes.myAdMobClass;
import com.elnoro.whistlecamera.utils.files_util;
import com.elnoro.whistlecamera.utils.util_sharedprf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity {
    protected ProgressDialog mProgress;
    protected MyApplication app;
    Gallery_items_adapter m_ItemsAdapter;
    private LinearLayout m_layDOWN;
    private LinearLayout mView_ADMobLayout;
    private ImageButton mView_ADMobClose;
    private myAdMobClass mMyAdMobClass = null;
    /**
     * The adapter holds this same list object, so it is always refilled in place with clear and
     * addAll and never reassigned.
     */
    List<Gallery_Item_class> m_current_griditems = new ArrayList<Gallery_Item_class>();
    private Boolean m_isMultiSelect = false;
    private Menu m_Menu = null;
    private boolean m_isPro = false;
    /**
     * Mirrors the number of checked items. It moves by one on each toggle in the click listener
     * and goes back to zero in SetSelectionState(false) and getGalleryPhotos.
     */
    private int m_iNumOfSelectedItems = 0;
    /**
     * File count from the last folder scan, shown in the title as "(n)".
     */
    private int m_NumOfFiles = 0;
    /**
     * Becomes true once a delete is confirmed and decides whether the activity finishes with
     * RESULT_OK or RESULT_CANCELED.
     */
    private Boolean m_IsDataChanged = false;
    private LinearLayout m_lay_delete;
    private GridView m_view_Gallery;
    /**
     * Request codes for startActivityForResult; the share chooser is started with
     * ACTIVITY_CODE_SHARE.
     */
    public static final int ACTIVITY_CODE_PIN = 10;
    public static final int ACTIVITY_CODE_VIEW = 20;
    public static final int ACTIVITY_CODE_SHARE = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are built so the ad views can be hidden at the end of onCreate;
        // onResume reads it again.
        m_isPro = util_sharedprf.GetBooleanSharedPreferences(this, getResources().getString(R.string.PRF_IS_PRO), false);

        setContentView(R.layout.activity_gallery);

        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setHomeButtonEnabled(false);
        getActionBar().setTitle(GetConstantString(R.string.GAL_GALLERY));
        getActionBar().setIcon(null);

        m_lay_delete = (LinearLayout) findViewById(R.id.id_ly_delete);
        m_layDOWN = (LinearLayout) findViewById(R.id.id_ly_down);
        // The bottom share/delete bar stays hidden until at least one item is checked.
        m_layDOWN.setVisibility(View.GONE);

        m_ItemsAdapter = new Gallery_items_adapter(this, R.layout.item_select_grid_item, m_current_griditems);
        m_view_Gallery = (GridView) findViewById(R.id.id_select_items_grid);
        m_view_Gallery.setAdapter(m_ItemsAdapter);
        m_view_Gallery.setNumColumns(3);
        m_view_Gallery.setLongClickable(true);
        m_view_Gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Outside selection mode a tap picks the item and closes. For example, tapping the
                // fourth cell with nothing deleted returns RESULT_CANCELED with img-idx 3.
                if (m_isMultiSelect == false) {
                    Intent intent = new Intent();
                    intent.putExtra("img-idx", position);
                    if (m_IsDataChanged == true) setResult(RESULT_OK, intent);
                    else setResult(RESULT_CANCELED, intent);
                    finish();
                } else {
                    // The no-argument setChecked is followed by reading the state back, and the
                    // counter moves up or down to match the new state.
                    m_current_griditems.get(position).setChecked();
                    Boolean isChecked = m_current_griditems.get(position).isChecked();
                    if (isChecked == true) m_iNumOfSelectedItems++;
                    else m_iNumOfSelectedItems--;

                    // While anything is checked, the bottom bar takes the place of the ad views.
                    // When the count drops to zero, for example by unchecking the only checked
                    // item, selection mode ends completely.
                    if (m_iNumOfSelectedItems > 0) {
                        m_layDOWN.setVisibility(View.VISIBLE);
                        mView_ADMobLayout.setVisibility(View.GONE);
                        mView_ADMobClose.setVisibility(View.GONE);

                        SetSelectionOnBar();
                        m_ItemsAdapter.notifyDataSetChanged();
                    } else SetSelectionState(false);

                    // Only the long press that starts selection mode passes id -1, so only that
                    // first pick calls setSelectedItem and setSelection.
                    if (id < 0) {
                        m_ItemsAdapter.setSelectedItem(position);
                        m_view_Gallery.setSelection(position);
                    }
                }
                // Any tap also hides the delete confirmation panel, which drops a pending delete
                // prompt.
                m_lay_delete.setVisibility(View.GONE);
            }
        });

        m_view_Gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v,
                                           int position, long id) {
                // A long press never toggles an item itself but goes through performItemClick, so
                // the toggle and counter logic stays in one place. Selection mode is switched on
                // first, so that click checks the pressed item as the first selection.
                if (m_isMultiSelect == false) {
                    m_isMultiSelect = true;
                    SetSelectionState(true);
                    m_view_Gallery.performItemClick(
                            m_view_Gallery.getChildAt(position),
                            position,
                            -1 // id
                    );

                } else {
                    m_view_Gallery.performItemClick(
                            m_view_Gallery.getChildAt(position),
                            position,
                            0 // id
                    );
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        ImageView shareButton = (ImageView) findViewById(R.id.id_btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                ArrayList<Integer> imageTypes = new ArrayList<Integer>();
                int mFileType;
                Boolean isImageType = false;
                Boolean isVideoType = false;
                // Collects the file URIs and media types of the checked items and notes whether
                // images, non-images or both are among them.
                for (int i = 0; i < m_current_griditems.size(); i++) {
                    if (m_current_griditems.get(i).isChecked() == true) {
                        imageUris.add(Uri.fromFile(new File(m_current_griditems.get(i).getUrl())));
                        mFileType = files_util.GetFileMediaType(m_current_griditems.get(i).getUrl());
                        imageTypes.add(mFileType);
                        // Any type other than an image is treated as video.
                        if (mFileType == files_util.MEDIA_TYPE_IMAGE) isImageType = true;
                        else isVideoType = true;
                    }
                }

                if (imageUris.size() > 1) {
                    Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    if (isImageType == true) {
                        if (isVideoType == true) share.setType("*/*");
                        else share.setType("image/*");
                    } else share.setType("video/*");
                    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    startActivityForResult(Intent.createChooser(share, ""), ACTIVITY_CODE_SHARE);
                } else {
                    Intent share = new Intent(
                            Intent.ACTION_SEND);
                    mFileType = imageTypes.get(0);
                    if (mFileType == files_util.MEDIA_TYPE_IMAGE) share.setType("image/*");
                    else share.setType("video/*");
                    share.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                    startActivityForResult(Intent.createChooser(share, ""), ACTIVITY_CODE_SHARE);
                }

            }
        });

        final Button delete_ok = (Button) findViewById(R.id.id_btn_delete_ok);
        delete_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the delete task runs, so any later exit reports that the
                // folder changed.
                m_IsDataChanged = true;
                new asyncDeleteFiles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        Button delete_no = (Button) findViewById(R.id.id_btn_delete_no);
        delete_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_lay_delete.setVisibility(View.GONE);
                m_layDOWN.setVisibility(View.VISIBLE);
            }
        });

        ImageView delete = (ImageView) findViewById(R.id.id_btn_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete icon swaps the bottom bar for the confirmation panel; delete_no swaps
                // back, and delete_ok starts the delete task.
                delete_ok.setVisibility(View.VISIBLE);
                m_layDOWN.setVisibility(View.GONE);
                m_lay_delete.setVisibility(View.VISIBLE);
            }
        });

        mView_ADMobLayout = (LinearLayout) findViewById(R.id.id_ly_ads);
        mView_ADMobClose = (ImageButton) findViewById(R.id.id_btn_close_ad);

        // The ad helper gets the ad layout and the close button. The close button then opens
        // UpgradeActivity instead of hiding the ad.
        mMyAdMobClass = new myAdMobClass(this, mView_ADMobLayout, mView_ADMobClose);
        mView_ADMobClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GalleryActivity.this, UpgradeActivity.class);
                startActivity(i);
            }
        });

        // For pro users the ad views are hidden from the start.
        if (m_isPro) {
            mView_ADMobLayout.setVisibility(View.GONE);
            mView_ADMobClose.setVisibility(View.GONE);
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // The flag is read on every resume, so a change made on another screen applies when the
        // user returns here: ads are created when not pro and destroyed when pro.
        m_isPro = util_sharedprf.GetBooleanSharedPreferences(this, getResources().getString(R.string.PRF_IS_PRO), false);
        if (mMyAdMobClass != null && m_isPro == false) mMyAdMobClass.CreateAds();
        else if (mMyAdMobClass != null && m_isPro) mMyAdMobClass.DestroyAds();

        // The folder is rescanned on every resume, and asyncLoadFiles.onPostExecute also resets
        // the selection.
        LoadFiles();
    }

    public void onDestroy() {
        super.onDestroy();
        if (mMyAdMobClass != null) mMyAdMobClass.DestroyAds();
        m_current_griditems.clear();
        m_ItemsAdapter.clear();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isProcessed = false;
        // In selection mode, Back leaves selection mode instead of closing the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && m_isMultiSelect == true) {
            SetSelectionState(false);
            isProcessed = true;
        } else
            isProcessed = super.onKeyDown(keyCode, event);
        return isProcessed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menu.clear();
        // invalidateOptionsMenu in SetSelectionState makes this run again on every mode change.
        // The menu is kept in m_Menu, which SetSelectionOnBar needs to be non-null before it
        // changes the title.
        if (m_isMultiSelect) getMenuInflater().inflate(R.menu.gallery_action_bar_menu_multi, menu);
        else getMenuInflater().inflate(R.menu.action_bar_menu_general, menu);

        m_Menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean isProcessed = true;
        switch (item.getItemId()) {
            case R.id.action_close:
                Intent intent = new Intent();
                // Close returns RESULT_OK with img-idx 0 if files were deleted, and otherwise
                // RESULT_CANCELED with img-idx -1.
                if (m_IsDataChanged == true) {
                    intent.putExtra("img-idx", 0);
                    setResult(RESULT_OK, intent);
                } else {
                    intent.putExtra("img-idx", -1);
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
                break;
            // The OK action of the multi-select menu leaves selection mode.
            case R.id.select_action_ok:
                SetSelectionState(false);
                break;
            case android.R.id.home:
                break;
            default:
                isProcessed = super.onOptionsItemSelected(item);
                break;
        }
        return isProcessed;
    }

    private void LoadFiles() {
        // The scan runs on the thread pool; the UI list changes only in onPostExecute.
        new asyncLoadFiles().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called from doInBackground of both tasks. It builds a new list, which onPostExecute copies
     * into the one the adapter reads, so that list changes only on the UI thread.
     */
    private List<Gallery_Item_class> getGalleryPhotos() {
        File folderRoot = null;
        File files[] = null;

        // The new list starts with every item unchecked, so the counter is reset with it.
        m_iNumOfSelectedItems = 0;

        List<Gallery_Item_class> items = new ArrayList<Gallery_Item_class>();

        folderRoot = files_util.GetFolder(this);
        files = files_util.getFilesFromFolder(folderRoot);

        // A null file array leaves the list empty and keeps the previous m_NumOfFiles.
        if (files != null) {
            m_NumOfFiles = files.length;
            for (int i = 0; i < files.length; i++) {
                Gallery_Item_class item = new Gallery_Item_class();
                item.setUrl(files[i].getAbsolutePath());
                // Both url and id hold the absolute path.
                item.setId(files[i].getAbsolutePath());
                item.setChecked(false);
                items.add(item);
            }
        }
        return items;
    }

    private void SetSelectionOnBar() {
        if (m_Menu != null) {
            // The title shows the count in brackets, for example "[ 3 ]". A count of zero or a
            // menu not yet created leaves the title unchanged.
            if (m_iNumOfSelectedItems > 0) {
                getActionBar().setTitle("[ " + Integer.toString(m_iNumOfSelectedItems) + " ]");
            }
        }
    }

    private void SetSelectionState(Boolean isMultiSelect) {
        m_isMultiSelect = isMultiSelect;
        // Leaving selection mode unchecks all items and resets the count. The title becomes the
        // gallery string plus the file count, so 12 files end in " (12)". Ads reappear only for
        // non-pro users and only once the ad is loaded.
        if (isMultiSelect == false) {
            m_iNumOfSelectedItems = 0;
            for (int i = 0; i < m_current_griditems.size(); i++)
                m_current_griditems.get(i).setChecked(false);

            m_ItemsAdapter.notifyDataSetInvalidated();


            invalidateOptionsMenu();
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setHomeButtonEnabled(false);
            getActionBar().setTitle(GetConstantString(R.string.GAL_GALLERY) + " (" + Integer.toString(m_NumOfFiles) + ")");
            m_layDOWN.setVisibility(View.GONE);
            m_lay_delete.setVisibility(View.GONE);
            if (m_isPro == false && mMyAdMobClass != null && mMyAdMobClass.isLoaded()) {
                mView_ADMobLayout.setVisibility(View.VISIBLE);
                mView_ADMobClose.setVisibility(View.VISIBLE);
            }
        } else {
            // Entering selection mode only rebuilds the menu and the title; the bottom bar appears
            // when the click listener counts the first checked item.
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setHomeButtonEnabled(false);
            invalidateOptionsMenu();
            SetSelectionOnBar();
        }
    }

    /**
     * Scans the folder in the background, swaps the result into the shared list on the UI thread,
     * then resets the selection, which also puts the new file count in the title.
     */
    class asyncLoadFiles extends AsyncTask<String, String, String> {

        List<Gallery_Item_class> mItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            mItems = getGalleryPhotos();
            return "";
        }

        @Override
        protected void onPostExecute(String sResult) {
            m_current_griditems.clear();
            m_current_griditems.addAll(mItems);
            m_ItemsAdapter.notifyDataSetInvalidated();
            SetSelectionState(false);
        }
    }


    /**
     * Deletes the checked files in the background with a progress dialog shown, tells the media
     * scanner about each one, rescans the folder, and then refreshes the grid the same way
     * asyncLoadFiles does.
     */
    class asyncDeleteFiles extends AsyncTask<String, String, String> {

        List<Gallery_Item_class> mItems;

        @Override
        protected void onPreExecute() {
            showDialog("");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            String tmpFile = "";
            // Each checked file is deleted by path and then passed to files_util.scanFile with
            // that path.
            for (int i = 0; i < m_current_griditems.size(); i++) {
                if (m_current_griditems.get(i).isChecked() == true) {
                    tmpFile = m_current_griditems.get(i).getUrl();
                    File f = new File(tmpFile);
                    f.delete();
                    files_util.scanFile(GalleryActivity.this, f.getAbsolutePath(), true);
                }
            }
            mItems = getGalleryPhotos();
            return "";
        }

        @Override
        protected void onPostExecute(String sResult) {
            hideDialog();
            m_current_griditems.clear();
            m_current_griditems.addAll(mItems);
            // SetSelectionState(false) runs last, so it decides the final state of both bars, the
            // checks and the title.
            m_lay_delete.setVisibility(View.GONE);
            m_layDOWN.setVisibility(View.VISIBLE);
            m_ItemsAdapter.notifyDataSetInvalidated();
            SetSelectionState(false);
        }
    }

    private void showDialog(String msg) {
        // Only one dialog exists at a time, and a call while it shows does nothing. hideDialog
        // clears the field so the next call creates a new dialog.
        if (mProgress == null) {
            mProgress = ProgressDialog.show(this, msg, msg, true);
        }
    }

    private void hideDialog() {
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    private String GetConstantString(int s) {
        return getResources().getString(s);
    }
}
