/*
 * Applies a checkbox state to the photo currently selected in the main view model, then calls
 * resetSaveStatus. The photo is read from the LiveData value on every change rather than kept in a
 * field. Kinds 0 and 1 set a single flag and then ask the owning dialog to refresh. The default
 * branch also makes sure the photo has a text watermark and shows or hides the dialog's list and
 * image. It does not call refresh.
 */
package app.ui.option;

import android.view.View;
import android.widget.CompoundButton;

import cn.calmebex.photomarker.dt.WMPhoto;
import cn.calmebex.photomarker.dt.WaterMark;

import java.util.List;

import app.history.viewmodel.MainViewModel;
import app.view.binding.PhotoSettingsBinding;

/**
 * Checkbox listener for WatermarkOptionsDialog, chosen by kind: 0 shows the address, 1 shows
 * the date, any other value shows the default text, all on the selected photo.
 */
public final class InvisibleWMCheckedListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * Fixed at construction and read only by the switch, so one class can serve several
         * checkboxes.
         */
        public final int kind;

        /**
         * Supplies the view model, the view binding and refresh; it is never replaced.
         */
        public final WatermarkOptionsDialog owner;

        public InvisibleWMCheckedListener(WatermarkOptionsDialog invisibleWMSettingFragment, int i) {
                this.kind = i;
                this.owner = invisibleWMSettingFragment;
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean z) {
                List<WaterMark> list;
                switch (kind) {
                        case 0:
                                WatermarkOptionsDialog this$0 = owner;
                                MainViewModel viewModel = this$0.getViewModel();
                                // Whichever photo is selected at the moment of the change is the
                                // one modified.
                                WMPhoto photo = viewModel.getSelectedPhoto().getValue();
                                photo.setShowAddress(z);
                                viewModel.resetSaveStatus();
                                // Refresh is called only after the flag is set, so anything it
                                // reads from the photo already includes the new value.
                                this$0.refresh();
                                return;
                        case 1:
                                WatermarkOptionsDialog this$02 = owner;
                                MainViewModel viewModel2 = this$02.getViewModel();
                                WMPhoto photo2 = viewModel2.getSelectedPhoto().getValue();
                                photo2.setShowDate(z);
                                viewModel2.resetSaveStatus();
                                this$02.refresh();
                                return;
                        default:
                                WatermarkOptionsDialog this$03 = owner;
                                MainViewModel mainViewModel = this$03.getViewModel();
                                WMPhoto wMPhoto = mainViewModel.getSelectedPhoto().getValue();
                                // Unlike kinds 0 and 1, this branch allows no selected photo: the
                                // flag and list steps are skipped, but the save status reset and
                                // the visibility changes still run.
                                if (wMPhoto != null) {
                                        wMPhoto.setShowDefaultText(z);
                                }
                                List<WaterMark> list2 = null;
                                if (wMPhoto == null) {
                                        // A null list makes the empty check below false, so
                                        // nothing is added.
                                        list = null;
                                } else {
                                        list = wMPhoto.getTextWatermarks();
                                }
                                // the default text needs at least one watermark to show
                                if (list != null && list.isEmpty()) {
                                        if (wMPhoto != null) {
                                                list2 = wMPhoto.getTextWatermarks();
                                        }
                                        // A photo with zero text watermarks gets one new WaterMark
                                        // here, which is then the list's only element. A photo
                                        // with one or more keeps its list as it is.
                                        list2.add(new WaterMark());
                                }
                                // Save status is reset whether or not a photo was selected.
                                mainViewModel.resetSaveStatus();
                                // The list and the image stay visible while the default text is
                                // on, and are removed from layout when it is off.
                                if (z) {
                                        PhotoSettingsBinding photoSettingsBinding = this$03.binding;
                                        photoSettingsBinding.recyclerView.setVisibility(View.VISIBLE);
                                        PhotoSettingsBinding photoSettingsBinding2 = this$03.binding;
                                        photoSettingsBinding2.imageView.setVisibility(View.VISIBLE);
                                        return;
                                }
                                PhotoSettingsBinding photoSettingsBinding3 = this$03.binding;
                                photoSettingsBinding3.recyclerView.setVisibility(View.GONE);
                                PhotoSettingsBinding photoSettingsBinding4 = this$03.binding;
                                photoSettingsBinding4.imageView.setVisibility(View.GONE);
                                return;
                }
        }
}
