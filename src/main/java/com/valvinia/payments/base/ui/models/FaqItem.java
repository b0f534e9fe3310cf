package com.valvinia.payments.base.ui.models;

/**
 * Faq visual item
 */
public class FaqItem implements NestableObject<FaqItem> {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_SIGNUP = 1;
    public static final int TYPE_SEND_MONEY = 2;
    public static final int TYPE_GET_MONEY = 3;
    public static final int TYPE_SAFETY = 4;
    public static final int TYPE_COST = 5;
    public static final int TYPE_SUPPORT = 6;
    public static final int TYPE_FOOTER = 7;

    /**
     * Public and mutable; one of the TYPE_ constants, though no constructor checks the value.
     */
    public int type;
    private String content;
    private FaqItem[] children;
    private boolean isOpen;
    private SupportItemDataModel supportItemDataModel;
    private FooterItemDataModel footerItemDataModel;

    /**
     * Constructor
     *
     * @param type    {@link FaqItem#TYPE_NONE} or {@link FaqItem#TYPE_COST} or {@link
     *                FaqItem#TYPE_SAFETY} or {@link FaqItem#TYPE_SEND_MONEY} or {@link
     *                FaqItem#TYPE_GET_MONEY}
     * @param content The content of the question/answer
     */
    public FaqItem(int type, String content) {
        // Items built this way have no children, support or footer model.
        this.type = type;
        this.content = content;
        this.isOpen = false;
    }

    /**
     * Constructor
     *
     * @param type    The item type
     * @param content The support item data
     */
    public FaqItem(int type, SupportItemDataModel content) {
        // Content stays null for support items, so getContent returns null.
        this.type = type;
        this.supportItemDataModel = content;
        this.isOpen = false;
    }

    /**
     * Constructor
     *
     * @param type    The item type
     * @param content The footer item data
     */
    public FaqItem(int type, FooterItemDataModel content) {
        // Content stays null for footer items, so getContent returns null.
        this.type = type;
        this.footerItemDataModel = content;
        this.isOpen = false;
    }

    /**
     * Constructor
     *
     * @param type     {@link FaqItem#TYPE_NONE} or {@link FaqItem#TYPE_COST} or {@link
     *                 FaqItem#TYPE_SAFETY} or {@link FaqItem#TYPE_SEND_MONEY} or {@link
     *                 FaqItem#TYPE_GET_MONEY}
     * @param children the children
     * @param content  The content to show in the case of non Tree view type
     */
    public FaqItem(int type, FaqItem[] children, String content) {
        this.type = type;
        this.children = children;
        this.content = content;
        this.isOpen = false;
    }

    public String getContent() {
        return content;
    }

    public FooterItemDataModel getFooterItemDataModel() {
        return footerItemDataModel;
    }

    public void setFooterItemDataModel(FooterItemDataModel footerItemDataModel) {
        this.footerItemDataModel = footerItemDataModel;
    }

    @Override
    public NestableObject<FaqItem>[] getObjectChildren() {
        return this.children != null ? this.children : new FaqItem[0];
    }

    /**
     * Returns a fresh item holding only type and content; children, open state and the support and
     * footer models are not carried over.
     */
    @Override
    public FaqItem getObjectData() {
        return new FaqItem(type, content);
    }

    public SupportItemDataModel getSupportItemDataModel() {
        return supportItemDataModel;
    }

    public void setSupportItemDataModel(SupportItemDataModel supportItemDataModel) {
        this.supportItemDataModel = supportItemDataModel;
    }

    public int getType() {
        return type;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }


}
