package cn.branonex.baojia.model;

import java.util.List;

/** A series: its overview (figures, pictures, entrances, popup) and its cars. */
public class Series {
    public String SerialID;
    public String AliasName;
    public String Picture;
    public String CoverPhoto;
    public String AllSpell;
    public String pic_group_count;
    public String see_button_status;
    public String abTestVRType;
    public String vrurl;
    public String jvrtexts;
    public String is_new_energy;
    public NewEnergyAttribute new_energy_attribute;
    public String subsidy_title;
    public String subsidy_url;
    public MarketAttribute market_attribute;
    public ShortTips shorttips;
    public LinkButton topPriceButton;
    public BottomButton bottom_button;
    public List<EntranceItem> entranceList;
    public Popup popup;
    public List<Car> list;
    public int showBottomEntrance;
    public String BottomEntranceTitle;
    public String BottomEntranceSubTitle;
    public String BottomEntranceLink;
    public String BottomEntranceJump;
    public String link_from;
    public String jtexts;
    public String brandName;

    public String getSerialID() {
        return SerialID;
    }

    public String getAliasName() {
        return AliasName;
    }

    public String getPicture() {
        return Picture;
    }

    public String getCoverPhoto() {
        return CoverPhoto;
    }

    public String getAllSpell() {
        return AllSpell;
    }

    public String getPic_group_count() {
        return pic_group_count;
    }

    public String getSee_button_status() {
        return see_button_status;
    }

    public String getAbTestVRType() {
        return abTestVRType;
    }

    public String getVrurl() {
        return vrurl;
    }

    public MarketAttribute getMarket_attribute() {
        return market_attribute;
    }

    public ShortTips getShorttips() {
        return shorttips;
    }

    public LinkButton getTopPriceButton() {
        return topPriceButton;
    }

    public List<EntranceItem> getEntranceList() {
        return entranceList;
    }

    public Popup getPopup() {
        return popup;
    }

    public List<Car> getList() {
        return list;
    }

    public int getShowBottomEntrance() {
        return showBottomEntrance;
    }

    public String getBottomEntranceTitle() {
        return BottomEntranceTitle;
    }

    public String getBottomEntranceLink() {
        return BottomEntranceLink;
    }

    public String getLink_from() {
        return link_from;
    }

    public String getJtexts() {
        return jtexts;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /** Range, charge times and battery warranty of a new-energy series. */
    public static class NewEnergyAttribute {
        public String must_mileageconstant;
        public String min_fast_chargetime;
        public String max_fast_chargetime;
        public String battery_warranty;
    }

    /** A button that opens a link (with the script the opened page is given). */
    public static class LinkButton {
        public String name;
        public String link;
        public String url;
        public String link_from;
        public String jtexts;
    }

    /** The buttons under the series' pictures (loan and price inquiry). */
    public static class BottomButtons {
        public LinkButton left_button;
        public LinkButton right_button;
    }

    /** The series' picture buttons, as the series gives them. */
    public static class BottomButton extends BottomButtons {
    }

    /** An entrance of the series page (used cars, loans, ...) with its link. */
    public static class EntranceItem {
        public String title;
        public String subTitle;
        public List<String> hText;
        public String hColor;
        public String link;
        public String link_from;
        public String jtexts;
    }

    /** The dialog offered on the series page: open "1" shows it; type "1" inquiry, "2" test drive, "3" price notice. */
    public static class Popup {
        public String open;
        public String type;
        public String[] text;
    }
}
