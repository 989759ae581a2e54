package cn.branonex.baojia.ui.fragment.extracarlist.provider;

/** The day over the new cars coming on the market that day: a title row in darker grey on a light band. */
public class NewCarDateViewProvider extends RankTitleViewProvider {

    public static class DateHeaderItem extends TitleItem {

        public DateHeaderItem(String name) {
            super(name);
        }
    }

    public NewCarDateViewProvider() {
        super(0xFF666666, 0xFFF4F5F6);
    }
}
