/*
 * Shows a frameless dialog holding a list of video categories, placed at the on-screen position of
 * a view whose resource id is passed to newInstance. onCreateView inflates the list and hands it
 * to the CategoryListModel instance, which supplies the rows. onActivityCreated then sizes and
 * places the window, using the base view's width and 70% of the window height. Tapping a row
 * reports its id and title to the parent fragment and closes the dialog, and any pause also closes
 * it.
 */
package sgw.seegoatworks.android.app.floattube.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.api.services.youtube.model.VideoCategory;

import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.models.CategoryListModel;
import sgw.seegoatworks.android.app.floattube.utils.WindowInfo;

public class CategoryListDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "YouTubeCategoryListDialogFragment";
    /**
     * Argument key for the resource id of the view the dialog is aligned to.
     */
    private static final String ARG_BASE_VIEW_RES_ID = "resId";

    /**
     * @param baseViewResId The resource id of the base view of this dialog.
     * @return A new instance of fragment CategoryListDialogFragment.
     */
    public static CategoryListDialogFragment newInstance(int baseViewResId) {
        CategoryListDialogFragment fragment = new CategoryListDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_BASE_VIEW_RES_ID, baseViewResId);
        fragment.setArguments(args);
        return fragment;
    }

    public CategoryListDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style with the category list theme; onCreateDialog builds its Dialog with the
        // same theme.
        setStyle(STYLE_NO_FRAME, R.style.CategoryListDialog);

    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CategoryListDialog);
        return dialog;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set the position
        final Activity activity = getActivity();

        // A missing argument gives 0, and the base view must then still be found in the activity's
        // layout for the code below to work.
        final int baseViewId = super.getArguments().getInt(ARG_BASE_VIEW_RES_ID, 0);

        // Get the base view's location
        View baseView = activity.findViewById(baseViewId);
        int statusBarHeight = WindowInfo.getStatusBarHeight(getActivity());
        int[] location = new int[2];
        // Read here rather than in onCreate because the activity's views are laid out by now, so
        // the position and width are real values instead of zeros.
        baseView.getLocationOnScreen(location);
        int x = location[0];
        // The status bar height is added to the on-screen y. Example: the view at (40, 100) with a
        // 24 px status bar puts the window at x 40, y 124.
        int y = location[1] + statusBarHeight;

        int width = baseView.getWidth();
        // 70% of the window height, e.g. a 1920 px window gives a 1344 px tall dialog.
        int height = getDialogHeight(0.7f);

        Dialog dialog = super.getDialog();
        Window window = dialog.getWindow();
        // Only the bits in the mask change, so this clears FLAG_LAYOUT_IN_SCREEN.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // Clears FLAG_DIM_BEHIND.
        window.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A transparent window background lets only the inflated layout's own drawing show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With TOP|LEFT gravity the x and y attributes below are offsets from the top-left corner
        // of the screen.
        window.setGravity(Gravity.TOP | Gravity.LEFT);

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.x = x;
        windowParams.y = y;

        // Set default width and height
        windowParams.width = width;
        windowParams.height = height;

        window.setAttributes(windowParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout size is ignored and the window
        // attributes set in onActivityCreated decide the size.
        FrameLayout dialogView = (FrameLayout) inflater
                .inflate(R.layout.search_dialog_category_list, null);

        ListView listView = (ListView) dialogView.findViewById(R.id.categoryList);
        listView.setOnItemClickListener(this);

        // Rows come from the CategoryListModel instance, and onItemClick expects each row item to
        // be a VideoCategory.
        CategoryListModel categoryListModel = CategoryListModel.getInstance(getActivity());
        categoryListModel.setCategoryList(listView);

        return dialogView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, such as another activity coming to the front, closes the dialog, so it is
        // never shown again on resume.
        super.dismiss();
    }



    /**
     * The parent fragment must implement this, because onItemClick casts getParentFragment() to
     * it.
     */
    public interface OnCategoryDialogInteractionListener {
        void OnCategorySelected(String id, String categoryTitle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoCategory item = (VideoCategory) parent.getItemAtPosition(position);
        String categoryId = item.getId();
        String categoryTitle = item.getSnippet().getTitle();
        // Only ids that parse to zero or more reach the parent. Example: id "10" calls
        // OnCategorySelected("10", title), while "-1" calls nothing, but the dialog still closes.
        int intCategoryId = Integer.parseInt(categoryId);
        if (intCategoryId >= 0) {
            ((OnCategoryDialogInteractionListener) getParentFragment()).OnCategorySelected(categoryId, categoryTitle);
        }

        super.dismiss();
    }

    /**
     * @param heightRate window's height will be something like windowY * heightRate
     * @return the dialog height in pixels
     */
    private int getDialogHeight(float heightRate) {
        Point wSize = WindowInfo.getWindowSize(getActivity());
        // The float product is truncated to whole pixels.
        int height = (int)(wSize.y * heightRate);

        return height;
    }



}
