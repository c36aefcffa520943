/*
 * The constructor fills the address container with one inflated TextView per usable address from
 * SPStorage; a row tap stores that address as the app default, closes the sheet and tells the
 * change listener. show and dissMiss are wrapped so an optional animation listener runs its open
 * and close effects. showAddresses uses addressLayout, so initViews must have run by then.
 */
package com.vellalix.products.viewmodel;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovo.vellalix.R;
import com.vellalix.common.anim.OnBackAndZoomAnimListener;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.widgets.BaseDialog;

import java.util.List;

/**
 * The user's delivery addresses, in a sheet from the bottom, the current one marked. Picking
 * another makes it the app's address and tells the listener; the sheet then closes.
 */
public class ProductDetailAddresssDialog extends BaseDialog {

    private final OnAddressChangeSuccessListener changeListener;
    private OnBackAndZoomAnimListener animListener;
    private LinearLayout addressLayout;

    public ProductDetailAddresssDialog(Context context, OnAddressChangeSuccessListener listener) {
        super(context);
        this.changeListener = listener;
        // Rows are added only here, at construction; addresses changed later show up only in a new
        // dialog.
        showAddresses();
    }

    @Override
    protected int setContentView() {
        return R.layout.product_detail_addresss_dialog;
    }

    @Override
    protected int setDialogWidth() {
        return SCREEN_WIDTH;
    }

    @Override
    protected int setDialogHeight() {
        // Half the screen height, e.g. 960 px on a 1920 px screen, anchored at the bottom by
        // setDialogGravity.
        return SCREEN_HEIGHT / 2;
    }

    @Override
    protected int setDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void initViews(Window window) {
        addressLayout = window.findViewById(R.id.ll_addresses);
        window.findViewById(R.id.tv_addresses_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        // Back or outside taps cancel the dialog; routing that to dissMiss also plays the close
        // animation.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dissMiss();
            }
        });
    }

    private void showAddresses() {
        List<UserAddressVO> addresses = SPStorage.getUserUseableAddress(context);
        UserAddressVO current = SPStorage.getUserAppDefaultAddress(context);
        // No stored list means no rows: the sheet opens empty.
        if (addresses == null) {
            return;
        }
        for (final UserAddressVO address : addresses) {
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.product_detail_addresss_dialog_item, addressLayout, false);
            row.setText(address.getProductAddress());
            // Marked by addressId match, not object identity; a null current address or id marks
            // no row.
            row.setSelected(current != null && current.addressId != null && current.addressId.equals(address.addressId));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before the listener runs, so the listener can read the new default
                    // from SPStorage; isSuccess is always true here.
                    SPStorage.setUserAppDefaultAddress(context, address);
                    dissMiss();
                    if (changeListener != null) {
                        changeListener.onAddressChangeSuccess(address, true);
                    }
                }
            });
            addressLayout.addView(row);
        }
    }

    /**
     * Must be set before show for the opening animation to play.
     */
    public void setOnBackAndZoomAnimListener(OnBackAndZoomAnimListener listener) {
        animListener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (animListener != null) {
            animListener.onShowAnim();
        }
    }

    @Override
    public void dissMiss() {
        // The close view, cancel and row taps all come through here, so each of them plays the
        // close animation.
        super.dissMiss();
        if (animListener != null) {
            animListener.onCloseAnim();
        }
    }

    public interface OnAddressChangeSuccessListener {
        void onAddressChangeSuccess(UserAddressVO address, boolean isSuccess);
    }
}
