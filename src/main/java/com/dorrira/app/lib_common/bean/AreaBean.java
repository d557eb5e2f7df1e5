/*
 * Three-level area tree: top entries and their children have ids, names and child lists, while the
 * third level holds only id and name.
 */
package com.dorrira.app.lib_common.bean;

import java.util.List;

public class AreaBean {
    public int id;
    public String name;
    public List<ChildEntity> child;

    public static class ChildEntity {
        public int id;
        public String name;
        public List<ChildEntity2> child;

        public static class ChildEntity2 {
            public int id;
            public String name;
        }
    }
}
