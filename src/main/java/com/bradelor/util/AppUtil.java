/*
 * Helpers for starting screens and checking input. doJump reads a home page entry, records the
 * click and builds an intent for the entry's content type. It hands that intent to
 * transferActivity, which adds FLAG_ACTIVITY_NEW_TASK when the context is not an activity.
 * Category and keyword entries go through searchIntent to SearchResultActivity. isEmail and
 * isFormatPwd are standalone checks.
 */
package com.bradelor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bradelor.app.CantonApplication;
import com.bradelor.constant.Constants;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.views.search.SearchActivity;
import com.bradelor.views.search.SearchResultActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.vo.HomepageDetailDTO;

import java.util.regex.Pattern;

public class AppUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * Starts the screen; a context that is no activity starts it in a new task.
     */
    public static void transferActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * A password holds at least one letter and one digit.
     */
    public static boolean isFormatPwd(String pwd) {
        // Length is not checked: "a1" passes, "abcdef" fails for lack of a digit, and null gives
        // false.
        return pwd != null && pwd.matches(".*[A-Za-z].*") && pwd.matches(".*[0-9].*");
    }

    /**
     * Opens what a home page entry points at, after recording the click under the home source and
     * the module (MainHomeFragment.MODULE_*): a product, a supplier, a category's products, or the
     * products or suppliers found for a keyword.
     */
    public static void doJump(Context context, int module, HomepageDetailDTO homepageDetailDTO) {
        // Entries without a content type are dropped before any click is recorded.
        if (homepageDetailDTO == null || homepageDetailDTO.getContentType() == null) {
            return;
        }
        // A null entry id is recorded as an empty string.
        CantonApplication.getInstance().initClickRecord(String.valueOf(Constants.SOURCE_TYPE_HOME), String.valueOf(module),
                homepageDetailDTO.getId() == null ? "" : String.valueOf(homepageDetailDTO.getId()));
        String value = homepageDetailDTO.getContentValue();
        Intent intent;
        switch (homepageDetailDTO.getContentType()) {
            case HomepageDetailDTO.CONTENT_TYPE_PRODUCT:
                intent = new Intent(context, ProductDetailActivity.class);
                // Product and supplier values must be whole numbers after trimming; other text
                // makes parseInt throw NumberFormatException.
                intent.putExtra(ProductDetailActivity.PARAM_PRODUCT_ID, Integer.parseInt(value.trim()));
                break;
            case HomepageDetailDTO.CONTENT_TYPE_SUPPLIER:
                intent = new Intent(context, SupplierDetailActivity.class);
                intent.putExtra(SupplierDetailActivity.PARAM_SELLER_ID, Integer.parseInt(value.trim()));
                break;
            case HomepageDetailDTO.CONTENT_TYPE_CATEGORY:
                // contentValue is "categoryId;name"
                intent = searchIntent(context, SearchActivity.SEARCH_WAY_CLASS, SearchActivity.SEARCH_TYPE_PRODUCT,
                        homepageDetailDTO.getContentName());
                // Only the part before the first ';' becomes the search code, e.g. "102;Lighting"
                // gives "102"; the search text comes from contentName.
                intent.putExtra(SearchActivity.PARAM_SEARCH_CODE, value.split(";")[0]);
                break;
            case HomepageDetailDTO.CONTENT_TYPE_PRODUCT_KEYWORD:
                intent = searchIntent(context, SearchActivity.SEARCH_WAY_KEY, SearchActivity.SEARCH_TYPE_PRODUCT, value);
                break;
            case HomepageDetailDTO.CONTENT_TYPE_CATEGORY_KEYWORD:
                intent = searchIntent(context, SearchActivity.SEARCH_WAY_KEY, SearchActivity.SEARCH_TYPE_SUPPLIER, value);
                break;
            default:
                // Unknown content types open nothing, even though the click has already been
                // recorded.
                return;
        }
        transferActivity(context, intent);
    }

    /**
     * Every search route shares SearchResultActivity and differs only in the way, the type and the
     * search text.
     */
    private static Intent searchIntent(Context context, String searchWay, String searchType, String searchWhat) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(SearchActivity.PARAM_SEARCH_WAY, searchWay);
        intent.putExtra(SearchActivity.PARAM_SEARCH_TYPE, searchType);
        intent.putExtra(SearchActivity.PARAM_SEARCH_WHAT, searchWhat);
        return intent;
    }
}
