/*
 * Holds sixteen named int constants and no methods or mutable state, so other code interacts with
 * it only by reading these fields. Values rise with declaration order from 2130837504 to
 * 2130837521, skipping 2130837507 and 2130837508, so no two fields share a value. Eight are
 * initialized where declared and eight are blank finals set in the static initializer.
 */
package b.b.a.b;

public final class animator {
    public static final int design_appbar_state_list_animator = 2130837504;
    public static final int design_fab_hide_motion_spec;
    public static final int design_fab_show_motion_spec;
    public static final int mtrl_btn_state_list_anim = 2130837509;
    public static final int mtrl_btn_unelevated_state_list_anim = 2130837510;
    public static final int mtrl_card_state_list_anim = 2130837511;
    public static final int mtrl_chip_state_list_anim = 2130837512;
    public static final int mtrl_extended_fab_extend_motion_spec;
    public static final int mtrl_extended_fab_hide_motion_spec;
    public static final int mtrl_extended_fab_show_motion_spec;
    public static final int mtrl_extended_fab_shrink_motion_spec;
    public static final int mtrl_extended_fab_state_list_animator = 2130837517;
    public static final int mtrl_fab_hide_motion_spec = 2130837518;
    public static final int mtrl_fab_show_motion_spec = 2130837519;
    public static final int mtrl_fab_transformation_sheet_collapse_spec;
    public static final int mtrl_fab_transformation_sheet_expand_spec;

    static {
        // Blank finals assigned here are not compile-time constants: readers load them at run
        // time, which triggers this class's initialization, and they cannot serve as switch case
        // labels.
        design_fab_hide_motion_spec = 2130837505;
        design_fab_show_motion_spec = 2130837506;
        mtrl_extended_fab_extend_motion_spec = 2130837513;
        mtrl_extended_fab_hide_motion_spec = 2130837514;
        mtrl_extended_fab_show_motion_spec = 2130837515;
        mtrl_extended_fab_shrink_motion_spec = 2130837516;
        mtrl_fab_transformation_sheet_collapse_spec = 2130837520;
        mtrl_fab_transformation_sheet_expand_spec = 2130837521;
    }
}
