package cn.branonex.drivingtest.model;

import java.util.ArrayList;
import java.util.List;

/** The light-exam systems a learner can add: the nationwide ones and those of the city's test places. */
public class AddTestPlaceModel {
    public List<NationSystemInfo> nation_list;
    public List<NationSystemInfo> city_list;

    /** Makes both lists present (the server leaves out an empty one), so the rows can be built. */
    public void createNationData() {
        if (nation_list == null) {
            nation_list = new ArrayList<>();
        }
        if (city_list == null) {
            city_list = new ArrayList<>();
        }
    }

    /** One system: its id, name and test place. */
    public static class NationSystemInfo {
        public String system_id;
        public String system_name;
        public String site_name;
        public String city_name;
        public long update_time;

        public ChangeLightSystemList.ChangeLightSystem toSystem() {
            ChangeLightSystemList.ChangeLightSystem system = new ChangeLightSystemList.ChangeLightSystem();
            system.id = system_id;
            system.system_name = system_name;
            system.site_name = site_name;
            system.city_name = city_name;
            system.update_time = update_time;
            return system;
        }
    }
}
