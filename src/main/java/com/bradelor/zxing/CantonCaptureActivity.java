package com.bradelor.zxing;

import com.google.zxing.BarcodeFormat;
import com.zxing.activity.CaptureActivity;

import java.util.Collection;
import java.util.EnumSet;

/**
 * The scan screen. Started for result with the int extra PARAM_TYPE: TYPE_QR_URL for the QR address scanned from
 * Home, TYPE_CARD for the card or badge scanned from Wifi and Sign in. Returns RESULT_OK with the decoded text under
 * "result".
 */
public class CantonCaptureActivity extends CaptureActivity {

    public static final String PARAM_TYPE = "type";
    public static final int TYPE_QR_URL = 1;
    public static final int TYPE_CARD = 2;

    private boolean isCard() {
        return getIntent().getIntExtra(PARAM_TYPE, TYPE_QR_URL) == TYPE_CARD;
    }

    /**
     * A card or badge number may be printed as a barcode as well as a QR code.
     */
    @Override
    protected Collection<BarcodeFormat> getFormats() {
        if (isCard()) {
            return EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13);
        }
        return super.getFormats();
    }

    @Override
    protected CharSequence getHint() {
        return isCard() ? "Put the code on your card or badge inside the frame" : super.getHint();
    }
}
