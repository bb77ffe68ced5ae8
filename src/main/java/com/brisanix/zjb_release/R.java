package com.brisanix.zjb_release;

public final class R {

    public static final class attr {
    }
    public static final class color {
        public static final int back_default=0x7f070000;
        public static final int back_pressed=0x7f070001;
        public static final int list_default=0x7f070003;
        public static final int list_pressed=0x7f070002;
        public static final int main_color=0x7f070004;
        public static final int menu_s_color=0x7f070005;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int back_icon=0x7f020000;
        public static final int back_x=0x7f020001;
        public static final int banjia=0x7f020002;
        public static final int baoan=0x7f020003;
        public static final int bianlidian=0x7f020004;
        public static final int bishengke=0x7f020005;
        public static final int btn=0x7f020006;
        public static final int btn1=0x7f020007;
        public static final int btn2=0x7f020008;
        public static final int btn3=0x7f020009;
        public static final int btn_d_press=0x7f02000a;
        public static final int btn_d_up=0x7f02000b;
        public static final int btn_draw=0x7f02000c;
        public static final int btn_press=0x7f02000d;
        public static final int btn_press_2=0x7f02000e;
        public static final int btn_up=0x7f02000f;
        public static final int btn_up_2=0x7f020010;
        public static final int chaoshi=0x7f020011;
        public static final int daxuesheng=0x7f020012;
        public static final int detail_bg=0x7f020013;
        public static final int detail_intr=0x7f020014;
        public static final int dingdang=0x7f020015;
        public static final int dot1=0x7f020016;
        public static final int dot2=0x7f020017;
        public static final int doudou=0x7f020018;
        public static final int ems=0x7f020019;
        public static final int guide1=0x7f02001a;
        public static final int guide2=0x7f02001b;
        public static final int guide3=0x7f02001c;
        public static final int guilin=0x7f02001d;
        public static final int huishou=0x7f02001e;
        public static final int ic_launcher=0x7f02001f;
        public static final int icon=0x7f020020;
        public static final int item_s_bg=0x7f020021;
        public static final int jiazheng=0x7f020022;
        public static final int jiyejia=0x7f020023;
        public static final int kaisuo=0x7f020024;
        public static final int kendeji=0x7f020025;
        public static final int kuandai=0x7f020026;
        public static final int lengyin=0x7f020027;
        public static final int liangyou=0x7f020028;
        public static final int lihua=0x7f020029;
        public static final int list_bg=0x7f02002a;
        public static final int maidanglao=0x7f02002b;
        public static final int mala=0x7f02002c;
        public static final int menu_bg=0x7f02002d;
        public static final int menu_bg1=0x7f02002e;
        public static final int menu_btn_bar=0x7f02002f;
        public static final int menu_list_bg=0x7f020030;
        public static final int menu_select=0x7f020031;
        public static final int niuyangrou=0x7f020032;
        public static final int placeholder=0x7f020033;
        public static final int shentong=0x7f020034;
        public static final int shucai=0x7f020035;
        public static final int shuiguo=0x7f020036;
        public static final int shunfeng=0x7f020037;
        public static final int shushi=0x7f020038;
        public static final int songshui=0x7f020039;
        public static final int start_btn=0x7f02003a;
        public static final int start_btn_press=0x7f02003b;
        public static final int start_btn_up=0x7f02003c;
        public static final int tiaoliao=0x7f02003d;
        public static final int title_bg=0x7f02003e;
        public static final int tri_right=0x7f02003f;
        public static final int tuoguan=0x7f020040;
        public static final int wuyeweixiu=0x7f020041;
        public static final int xiangyan=0x7f020042;
        public static final int xiujiadian=0x7f020043;
        public static final int xiyi=0x7f020044;
        public static final int yiduiyi=0x7f020045;
        public static final int yifang=0x7f020046;
        public static final int yonghe=0x7f020047;
        public static final int zhaijisong=0x7f020048;
        public static final int zhengongfu=0x7f020049;
        public static final int zhongjie=0x7f02004a;
        public static final int zhuangxiu=0x7f02004b;
        public static final int zhurou=0x7f02004c;
        public static final int zongji=0x7f02004d;
    }
    public static final class id {
        public static final int RelativeLayout3=0x7f090012;
        public static final int action_settings=0x7f090026;
        public static final int back_icon=0x7f090003;
        public static final int button1=0x7f090002;
        public static final int button2=0x7f090004;
        public static final int detail_dial=0x7f090014;
        public static final int detail_menu=0x7f090021;
        public static final int detail_menu_list=0x7f090023;
        public static final int detail_name=0x7f090013;
        public static final int detail_note=0x7f09001e;
        public static final int detail_note_text=0x7f090020;
        public static final int detail_text=0x7f09001d;
        public static final int detail_time=0x7f090019;
        public static final int detail_times=0x7f09001a;
        public static final int detail_title=0x7f090001;
        public static final int editText1=0x7f090006;
        public static final int framelayout1=0x7f090000;
        public static final int imageView1=0x7f090007;
        public static final int item_price=0x7f090017;
        public static final int linearLayout1=0x7f09001b;
        public static final int list=0x7f090011;
        public static final int list_image=0x7f09000a;
        public static final int menu_icon=0x7f090024;
        public static final int menu_no=0x7f090015;
        public static final int menu_tag=0x7f090016;
        public static final int my_image=0x7f09000d;
        public static final int progress=0x7f090018;
        public static final int service=0x7f09000b;
        public static final int service_food=0x7f09000f;
        public static final int service_life=0x7f09000e;
        public static final int service_other=0x7f090010;
        public static final int service_time=0x7f09000c;
        public static final int shop_img=0x7f09001c;
        public static final int start_btn=0x7f090025;
        public static final int textView1=0x7f09001f;
        public static final int textView2=0x7f090022;
        public static final int textview_l=0x7f090005;
        public static final int viewGroup=0x7f090009;
        public static final int viewPager=0x7f090008;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int advise_layout=0x7f030001;
        public static final int big_img_layout=0x7f030002;
        public static final int guide_slide=0x7f030003;
        public static final int list_row=0x7f030004;
        public static final int main_list=0x7f030005;
        public static final int menu_list=0x7f030006;
        public static final int menu_list_row=0x7f030007;
        public static final int progress_dialog=0x7f030008;
        public static final int progress_dialog2=0x7f030009;
        public static final int service_detail=0x7f03000a;
        public static final int view_item=0x7f03000b;
        public static final int view_item1=0x7f03000c;
        public static final int view_item2=0x7f03000d;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int detail_menu_list=0x7f06000a;
        public static final int detail_name=0x7f060007;
        public static final int detail_note_text=0x7f060009;
        public static final int detail_text=0x7f060008;
        public static final int detail_time=0x7f060005;
        public static final int detail_times=0x7f060006;
        public static final int hello_world=0x7f060002;
        public static final int item_price=0x7f06000d;
        public static final int menu_no=0x7f06000b;
        public static final int menu_tag=0x7f06000c;
        public static final int serve_time=0x7f060004;
        public static final int service=0x7f060003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f040002;
        public static final int AppTheme=0x7f040003;
        public static final int dialog=0x7f040000;
        public static final int progress_dialog=0x7f040001;
    }
}
