package cn.branonex.baojia.ui.fragment.ask_result.addinfo;

import androidx.fragment.app.Fragment;

/** The page that adds the inquirer's contact name after an inquiry (the add-info screen's second kind). */
public class FragmentAddExtraName extends Fragment {

    public static Fragment newInstance() {
        return new FragmentAddExtraName();
    }
}
