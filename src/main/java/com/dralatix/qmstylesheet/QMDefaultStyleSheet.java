package com.dralatix.qmstylesheet;

import android.graphics.Color;
import android.os.Build;

import com.dralatix.quickstart.configuration.Globals;

/**
 *  Contains static methods used to return colors set for the use cases
 *  shown in the returned method's name.
 */
public class QMDefaultStyleSheet {

    /**
     * Default background color when used within a ListFragment
     */
    public static final int getListingViewBackgroundColor(){
        // Transparent lets whatever is behind the list show through. It is the only background
        // here that does not come from the configured palette.
        return Color.TRANSPARENT;
    }

    /**
     * Default background color when used within the DetailsActivity
     */
    public static final int getDetailsViewBackgroundColor(){
        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and some color names, and throws
        // IllegalArgumentException for anything else. Every getter built on Globals.STYLE without
        // a try block fails at call time when its configured string is malformed.
        return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
    }

    /**
     * Default title color for the Header Title located next the back button
     * within the DetailsActivity
     */
    public static final int getHeaderTitleColor(){
        return Color.WHITE;
    }

    /**
     * Default size for the Header Title located next the back button
     * within the DetailsActivity
     */
    public static final float getHeaderTitleSize(){
        // This is a bare float, and the unit is whatever the caller passes to setTextSize along
        // with it.
        return 17;
    }

    /**
     * Default Title color for the Header views in the ListingView's
     */
    public static final int getRowHeaderTextColor(){
        return Color.WHITE;

    }

    /**
     * Default background color for the Header views in the ListingView's
     */
    public static final int getRowHeaderBackgroundColor(){
        // This matches getSecondaryColor, while getEventRowHeaderBackgroundColor uses the primary
        // color. Event headers therefore differ from generic row headers by design of these
        // returns.
        return Color.parseColor(Globals.STYLE.SECONDARY_RGB_COLOR);
    }

    /**
     * Default color for the text within a button
     */
    public static final int getButtonTextColor(){
        return Color.WHITE;

    }

    /**
     * Default color for the "section header" row in the ListingActivity's
     */
    public static final int getSectionHeaderTextColor(){
        // This delegates to getSecondaryColor, so it always follows SECONDARY_RGB_COLOR and never
        // has its own setting.
        return getSecondaryColor();
    }

    /**
     * The primary color
     */
    public static final int getPrimaryColor(){
        // The palette getters parse the configured string again on every call and cache nothing.
        // Callers in tight loops such as list binding pay for that parse each time.
        return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
    }

    /**
     * The secondary color
     */
    public static final int getSecondaryColor(){
        return Color.parseColor(Globals.STYLE.SECONDARY_RGB_COLOR);
    }

    /**
     * The Tertiary color
     */
    public static final int getTertiaryColor(){
        return Color.parseColor(Globals.STYLE.TERTIARY_RGB_COLOR);
    }

    /**
     * The Quaternary color
     */
    public static final int getQuaternaryColor(){
        return Color.parseColor(Globals.STYLE.QUATERNARY_RGB_COLOR);
    }

    /**
     * The Quinary color
     */
    public static final int getQuinaryColor(){
        return Color.parseColor(Globals.STYLE.QUINARY_RGB_COLOR);
    }

    /**
     * The background color to the header in the views
     * that use the QMTitleBar integration.
     */
    public static final int getBarTintColor() {
        // White is the result whenever BAR_TINT_RGB_COLOR fails to parse. This is the only getter
        // here that catches the failure instead of passing it on.
        int color = Color.WHITE;
        try {
            color = Color.parseColor(Globals.STYLE.BAR_TINT_RGB_COLOR);
        } catch (IllegalArgumentException e) {
            // falls back to white when the configured color can't be parsed
        }
        return color;
    }

    /**
     * Default textSize used for the entire app
     */
    public static final float getDefaultTextSize() {
        // This is a bare float shared app-wide. Raising it changes every view that reads it,
        // unlike the per-widget sizes.
        return 15f;
    }

    /**
     * Date for an MainEventItem within a FloatLabeledTextRow
     */
    public static final int getMainEventDateColor() {
        return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
    }

    /**
     * Location for an MainEventItem within a FloatLabeledTextRow
     */
    public static final int getMainEventLocationColor() {
        return Color.parseColor(Globals.STYLE.SECONDARY_RGB_COLOR);
    }

    /** default color for empty list text view */
    public static final int getListEmptyTextColor()
    {
        // Empty-list text takes the quaternary palette slot, the only use of QUATERNARY_RGB_COLOR
        // besides getQuaternaryColor.
        return Color.parseColor(Globals.STYLE.QUATERNARY_RGB_COLOR);
    }
    /**
     * Title for a Text row
     */
    public static final int getTextRowTitleColor()
    {
        return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
    }

    /** default color for title of an article row */
    public static final int getArticleRowTitleColor()
    {
        return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
    }

    /** default color for subtitle of an article row */
    public static final int getArticleRowSubtitleColor()
    {
        return Color.parseColor(Globals.STYLE.SECONDARY_RGB_COLOR);
    }

    /** default color for article detail title */
    public static final int getArticleDetailTitleColor()
    {
        return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
    }

    /** default color for article detail pub date */
    public static final int getArticleDetailPubDateColor()
    {
        return Color.parseColor(Globals.STYLE.SECONDARY_RGB_COLOR);
    }

    /** default color for article detail description */
    public static final int getArticleDetailDescriptionColor()
    {
        return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
    }

    /** Default Title color for the Header views in the ListingView's
     */
    public static final int getEventRowHeaderTextColor(){
        return Color.WHITE;

    }

    /** Default background color for the Header views in the ListingView's for events
     */
    public static final int getEventRowHeaderBackgroundColor(){
        return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
    }

    /**
     * The background color to the header in the event view
     */
    public static final int getEventTitleBarBackgroundColor() {
        return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
    }

    /**
     * Default text color for texts on the placeholder speaker bar
     */
    public static final int getEventDetailsSpeakerBarTextColor() {
        // The speaker bar pairs tertiary text with a primary background. Both come from
        // configuration, so their contrast depends on the chosen palette.
        return Color.parseColor(Globals.STYLE.TERTIARY_RGB_COLOR);
    }

    /**
     * Default bar color for the placeholder speaker bar
     */
    public static final int getEventDetailsSpeakerBarBackgroundColor() {
        return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
    }

    /** Default Title color for the Header views in the ListingView's for exhibitors
     */
    public static final int getExhibitorRowHeaderTextColor() {
        return Color.WHITE;
    }

    /**
     * The text color of the label displayed above the email, when the password
     * recovery fails
     */
    public static final int getForgetPasswordMessageTextColor() {
        return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
    }

    /** default color for gallery title
     */
    public static final int getGalleryTitleColor()
    {
        return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
    }

    /** default color for gallery subtitle
     */
    public static final int getGalleryDescriptionColor()
    {
        return Color.parseColor(Globals.STYLE.SECONDARY_RGB_COLOR);
    }

    /** default color for photo gallery caption
     */
    public static final int getPhotoGalleryCaptionColor()
    {
        return Color.WHITE;
    }

    /** default color for photo gallery unavailable photo text
     */
    public static final int getPhotoGalleryUnavailablePhotoTextColor()
    {
        return Color.WHITE;
    }

    /**
     * The left and right Twitter row colors are both primary. Only the bottom one uses the
     * secondary color.
     */
    public static final int getTwitterRowLeftColor() {
        return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
    }
    public static final int getTwitterRowRightColor() {
        return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
    }
    public static final int getTwitterRowBottomColor() {
        return Color.parseColor(Globals.STYLE.SECONDARY_RGB_COLOR);
    }
    public static final int getTrackRowTitleColor() {
        return Color.parseColor(Globals.STYLE.PRIMARY_RGB_COLOR);
    }
    public static final int getTwitterCharactersLeftColor() {
        // Honeycomb and later use black, and older releases use white. A change here has to be
        // made in all three of these Twitter getters, which share the same version test.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? Color.BLACK : Color.WHITE;
    }
    public static final int getTweetAboutPrefixLabelColor() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? Color.BLACK : Color.WHITE;
    }
    public static final int getCurrentTwitterHashTagColor() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? Color.BLACK : Color.WHITE;
    }
}
