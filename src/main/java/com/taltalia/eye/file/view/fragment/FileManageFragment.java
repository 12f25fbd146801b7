/*
 * Shows saved files in a three-column grid with sticky headers and lets the user open, select,
 * delete, share or save them. FileManagePresenter is built with this fragment as its view, and the
 * fragment implements view methods such as showFiles, setMode and setRefreshing. The grid adapter
 * holds the selection and reports it back through onItem. In normal mode a tap opens a pager over
 * the whole list and a long press switches to edit mode with that item selected; in edit mode the
 * bottom menu acts on the adapter's selected paths. On resume the list reloads unless a load is
 * running, permission was denied or a selection is held.
 */
package com.taltalia.eye.file.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import app.file.mvp.FileListView;
import app.file.grid.FileGridAdapter;
import entity.FileItem;
import filelist.FileManageModel;
import filemanager.FileManagePresenter;
import app.common.CommonUtils;
import callback.ItemCallback;
import com.velvelix.mvpart.util.ClickUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ikam.eye.R;
import com.taltalia.eye.App;
import com.taltalia.eye.file.view.PhotoPagerActivity;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.publico.base.TitlebarBaseFragment;
import com.taltalia.eye.publico.entity.EditMode;
import com.taltalia.eye.publico.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileManageFragment extends TitlebarBaseFragment<FileManagePresenter> implements FileListView, ItemCallback {

    @BindView(R.id.sgv_file_file_grid)
    StickyGridHeadersGridView sgvFileGrid;

    @BindView(R.id.iv_file_all_select)
    ImageView ivAllSelect;

    @BindView(R.id.file_iv_save_local)
    ImageView ivSave;

    @BindView(R.id.iv_file_share)
    ImageView ivShare;

    @BindView(R.id.iv_file_delete)
    ImageView ivDelete;

    @BindView(R.id.ll_file_bottom_menu)
    LinearLayout llBottomMenu;

    /**
     * The same list object is handed to the adapter in initView and to the photo pager, so
     * showFiles refills it in place instead of replacing it.
     */
    private List<FileItem> fileItems = new ArrayList<>();
    private FileGridAdapter adapter;
    public EditMode editMode = EditMode.Normal;
    /**
     * Flipped on each all-select click and reset to false when leaving edit mode.
     */
    private boolean allSelected = false;

    /**
     * Last selection the adapter reported through onItem. A non-empty value stops onResume from
     * reloading, since showFiles would clear that selection.
     */
    private List<String> selectedPaths;

    @Override
    public void setMode(EditMode editMode) {
        if (editMode == EditMode.Normal) {
            adapter.clearSelection();
            adapter.setOnItemSelectorListener(null);
            allSelected = false;
            setTitleText(getString(R.string.filemanager_menu));
            setRightButtonIcon(R.drawable.selector_file_edit);
            llBottomMenu.setVisibility(View.GONE);
        } else if (editMode == EditMode.Edit) {
            adapter.setOnItemSelectorListener(this);
            setTitleText(getString(R.string.filemanager_menu) + "(0)");
            setRightButtonIcon(R.drawable.selector_file_edit_cancel);
            llBottomMenu.setVisibility(View.VISIBLE);
        }
        adapter.setMode(editMode);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        showToast(getString(refreshing ? R.string.operation_success : R.string.operation_fail));
        showMessage(getContext().getString(R.string.filemanager_menu) + "(0)");
        getPresenter().reloadFileList();
    }

    @Override
    public void showFiles(List<FileItem> list) {
        fileItems.clear();
        fileItems.addAll(list);
        adapter.clearSelection();
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.file_fragment_filemanage;
    }

    @Override
    public void setUp(Bundle savedInstanceState) {
        setTitleWithLeftIcon(getString(R.string.filemanager_menu), R.drawable.selector_title_menu, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getHostActivity() instanceof MainActivity) {
                    ((MainActivity) getHostActivity()).toggleDrawer();
                }
            }
        });

        // The right button toggles the presenter's sort mode between Normal and Edit. It does
        // nothing until initView has created the adapter.
        setRightButton(R.drawable.selector_file_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    return;
                }

                if (getPresenter().getSortMode() == EditMode.Normal) {
                    getPresenter().setSortMode(EditMode.Edit);
                } else {
                    if (getPresenter().getSortMode() == EditMode.Edit) {
                        getPresenter().setSortMode(EditMode.Normal);
                    }
                }
            }
        });

        sgvFileGrid.setNumColumns(3);
        // The save-to-local button is shown only on Android 10 (API 29) and later.
        boolean isCanSaveToLocal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        ivSave.setVisibility(isCanSaveToLocal ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessage(String message) {
        setTitleText(message);
    }

    @Override
    public void initView() {
        // The adapter starts in whatever mode the presenter holds and shares fileItems with this
        // fragment.
        adapter = new FileGridAdapter(getHostActivity(), fileItems, sgvFileGrid, getPresenter().getSortMode());
        sgvFileGrid.setAdapter(adapter);
        sgvFileGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // Taps open the pager only in normal mode; in edit mode this listener does
                // nothing.
                if (getPresenter().getSortMode() == EditMode.Normal) {
                    Intent intent = new Intent(getHostActivity(), PhotoPagerActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole list is passed along with the tapped index, so the pager can move
                    // across all files. A result code of 200 from it triggers a reload in
                    // onActivityResult.
                    bundle.putSerializable("image_urls", (Serializable) fileItems);
                    intent.putExtra("image_index", position);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 100);
                }
            }
        });

        sgvFileGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // In normal mode a long press enters edit mode, preselects the pressed item and
                // returns true to consume the event. In edit mode it returns false, so the press
                // is not consumed.
                if (getPresenter().getSortMode() == EditMode.Normal) {
                    getPresenter().setSortMode(EditMode.Edit);
                    adapter.selectItem(position);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public FileManagePresenter createPresenter() {
        return new FileManagePresenter(new FileManageModel(), this);
    }

    @Override
    public void initData() {
        // Re-applies the presenter's current mode at start instead of changing it.
        getPresenter().setSortMode(getPresenter().getSortMode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code 100 used when opening the pager.
        if (resultCode == 200) {
            getPresenter().reloadFileList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the shared list and the adapter's selection when the view goes away.
        fileItems.clear();
        adapter.clearSelection();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing a fragment does not call onPause or onResume by itself, so they are
        // called here to match the visibility.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs through the normal lifecycle while the fragment is hidden, so it
        // returns early then.
        if (isHidden()) {
            return;
        }

        // Example: after a denied permission, the first resume skips the reload and clears the
        // flag. The next resume then reloads, as long as nothing is loading and no selection is
        // held.
        if (!getPresenter().permissionDenied && !getPresenter().loading
                && (selectedPaths == null || selectedPaths.isEmpty())) {
            getPresenter().reloadFileList();
        } else {
            getPresenter().permissionDenied = false;
        }
    }

    @OnClick({R.id.iv_file_all_select, R.id.iv_file_delete, R.id.iv_file_share, R.id.file_iv_save_local})
    public void onViewClicked(View view) {
        // ClickUtil filters rapid repeats per view id, on top of the debouncing listener the
        // binding installs.
        if (ClickUtil.isFastClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_file_all_select:
                allSelected = !allSelected;
                this.adapter.selectAll(!allSelected); // the adapter takes true as "clear all"
                break;
            case R.id.iv_file_delete:
                // Captured as final so the dialog callback deletes the paths obtained here.
                // Nothing is shown for an empty or null selection.
                final List<String> paths = adapter.getSelectedPaths();
                if (paths != null && !paths.isEmpty()) {
                    new MaterialDialog.Builder(getHostActivity())
                            .title(R.string.resure_delete)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    getPresenter().deleteSelectedFiles(paths);
                                }
                            })
                            .show();
                }
                break;
            case R.id.iv_file_share:
                List<String> sharePaths = adapter.getSelectedPaths();
                if (sharePaths != null && !sharePaths.isEmpty()) {

                    Uri uri;
                    ArrayList<Uri> uris = new ArrayList<>();
                    boolean isSingle;
                    boolean isImages = true;
                    String unifiedMimeType = null;

                    // unifiedMimeType ends up as the last file's type, and isImages stays true
                    // only if every file's type starts with "image/".
                    for (int index = 0; index < sharePaths.size(); index++) {
                        File file = new File(sharePaths.get(index));
                        unifiedMimeType = CommonUtils.getMimeType(file.getAbsolutePath());

                        if (!unifiedMimeType.startsWith("image/")) {
                            isImages = false;
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // 通过FileProvider创建一个content类型的Uri
                            uri = FileProvider.getUriForFile(App.getInstance(), "com.ikam.eye.fileprovider", file);
                        } else {
                            uri = Uri.fromFile(file);
                        }

                        uris.add(uri);
                    }

                    String action = Intent.ACTION_SEND_MULTIPLE;
                    // A single URI uses ACTION_SEND with one stream extra; two or more use
                    // ACTION_SEND_MULTIPLE with a URI list.
                    isSingle = uris.size() <= 1;
                    if (isSingle) {
                        action = Intent.ACTION_SEND;
                    }

                    Intent shareIntent = new Intent(action);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Lets the receiving app read the content URIs created through
                        // FileProvider.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    if (isSingle) {
                        shareIntent.setType(unifiedMimeType);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    } else {
                        // Mixed file types are shared as file/*
                        if (isImages) {
                            shareIntent.setType(unifiedMimeType);
                        } else {
                            shareIntent.setType("file/*");
                        }
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    }
                    // The share starts only if some app can handle the intent; otherwise the click
                    // has no effect.
                    if (CommonUtils.canHandleIntent(getHostActivity(), shareIntent)) {
                        startActivity(shareIntent);
                    }
                }

                break;
            case R.id.file_iv_save_local:
                List<String> selectedPath = adapter.getSelectedPaths();
                // The selection is passed on as returned, without the empty check that delete and
                // share apply.
                getPresenter().saveToGallery(selectedPath);
                break;
            default:
                break;
        }
    }


    @Override
    public void onItem(int pos, Object item) {
        setTitleText(getString(R.string.filemanager_menu) + "(" + pos + ")");
        selectedPaths = (List<String>) item;
    }
}
