/*
 * Holds a flat table of named int constants and nothing else: no methods, no changing state, and
 * no code that reads or computes the values. Six general entries come first, then a block where
 * most names follow the pattern country_<x>_code, country_<x>_name and country_<x>_number,
 * declared as triples whose values rise by one from line to line. Across the whole class, a larger
 * value always goes with an identifier that sorts later in plain character order, even though the
 * first six lines are not declared in that order. Each field is static, final and set from a
 * literal, so callers read the values directly without creating an instance.
 */
package app.res;

/**
 * Declared final, so it cannot be subclassed; everything it offers is the static fields below,
 * reached as StringIds.field. Each field is a compile-time constant, so the compiler copies its
 * value into every class that uses it, and a class compiled earlier keeps the old value until it
 * is recompiled. No two fields share a value, so any of them can appear together as case labels in
 * one switch without a duplicate-label error.
 */
public final class StringIds {

	/**
	 * Lowest value in the class. It is 52 below the first country value, 2131755100, and no
	 * constant here takes any value in that span. All values are positive, and the largest,
	 * select_country at 2131756774, is 15726873 below Integer.MAX_VALUE (2147483647), so adding a
	 * small offset to any of them cannot overflow an int.
	 */
	public static final int app_name = 2131755048;
	/**
	 * This value lies 53 above the end of the country block (country_zimbabwe_number, 2131755829).
	 * That matches the naming order, since error_ sorts after every country_ identifier. It is
	 * declared here, though, above the whole country block.
	 */
	public static final int error_unregister_carrier_number = 2131755882;
	/**
	 * At 2131756755 this is 873 above the entry before it. The general entries are spread out
	 * rather than packed one apart, so none of their values can be worked out from another.
	 */
	public static final int no_result_found = 2131756755;
	/**
	 * search_hint and select_country differ by only 2 (2131756772 and 2131756774). phone_code,
	 * declared two lines later, holds 2131756762, which falls between no_result_found and
	 * search_hint. Any new constant needs a value that none of these already uses.
	 */
	public static final int search_hint = 2131756772;
	public static final int select_country = 2131756774;
	/**
	 * Declared last among the general entries, but by value it is fourth of six, between
	 * no_result_found and search_hint, in line with its name sorting between them. Callers must
	 * refer to these constants by name, never by their place in this list.
	 */
	public static final int phone_code = 2131756762;
	
	/**
	 * Opens the country block, which runs to the last field in one steady rise. Each value is one
	 * more than the one above it, except at country_nigeria_number, where the step is two. For
	 * afghanistan the triple is code 2131755100, name 2131755101 and number 2131755102, so name is
	 * code plus 1 and number is code plus 2. The nigeria triple breaks that pattern.
	 */
	public static final int country_afghanistan_code = 2131755100;
	public static final int country_afghanistan_name = 2131755101;
	public static final int country_afghanistan_number = 2131755102;
	/**
	 * The order follows the identifiers, not how a place name is usually written. aland_islands
	 * comes after afghanistan because 'l' sorts after 'f' in the second letter, and before albania
	 * because 'a' sorts before 'b' in the third letter. That is why its triple is 2131755103 to
	 * 2131755105.
	 */
	public static final int country_aland_islands_code = 2131755103;
	public static final int country_aland_islands_name = 2131755104;
	public static final int country_aland_islands_number = 2131755105;
	public static final int country_albania_code = 2131755106;
	public static final int country_albania_name = 2131755107;
	public static final int country_albania_number = 2131755108;
	public static final int country_algeria_code = 2131755109;
	public static final int country_algeria_name = 2131755110;
	public static final int country_algeria_number = 2131755111;
	/**
	 * american_samoa sorts after algeria ('m' after 'l') and before andorra ('m' before 'n'). Its
	 * code is 2131755112, offset 12 from afghanistan's code, which is exactly four triples of
	 * three.
	 */
	public static final int country_american_samoa_code = 2131755112;
	public static final int country_american_samoa_name = 2131755113;
	public static final int country_american_samoa_number = 2131755114;
	public static final int country_andorra_code = 2131755115;
	public static final int country_andorra_name = 2131755116;
	public static final int country_andorra_number = 2131755117;
	public static final int country_angola_code = 2131755118;
	public static final int country_angola_name = 2131755119;
	public static final int country_angola_number = 2131755120;
	public static final int country_anguilla_code = 2131755121;
	public static final int country_anguilla_name = 2131755122;
	public static final int country_anguilla_number = 2131755123;
	public static final int country_antarctica_code = 2131755124;
	public static final int country_antarctica_name = 2131755125;
	public static final int country_antarctica_number = 2131755126;
	public static final int country_antigua_and_barbuda_code = 2131755127;
	public static final int country_antigua_and_barbuda_name = 2131755128;
	public static final int country_antigua_and_barbuda_number = 2131755129;
	public static final int country_argentina_code = 2131755130;
	public static final int country_argentina_name = 2131755131;
	public static final int country_argentina_number = 2131755132;
	public static final int country_armenia_code = 2131755133;
	public static final int country_armenia_name = 2131755134;
	public static final int country_armenia_number = 2131755135;
	public static final int country_aruba_code = 2131755136;
	public static final int country_aruba_name = 2131755137;
	public static final int country_aruba_number = 2131755138;
	/**
	 * australia sorts before austria because, after the shared "austr", 'a' comes before 'i'.
	 * australia therefore takes 2131755139 to 2131755141 and austria 2131755142 to 2131755144.
	 */
	public static final int country_australia_code = 2131755139;
	public static final int country_australia_name = 2131755140;
	public static final int country_australia_number = 2131755141;
	public static final int country_austria_code = 2131755142;
	public static final int country_austria_name = 2131755143;
	public static final int country_austria_number = 2131755144;
	public static final int country_azerbaijan_code = 2131755145;
	public static final int country_azerbaijan_name = 2131755146;
	public static final int country_azerbaijan_number = 2131755147;
	public static final int country_bahamas_code = 2131755148;
	public static final int country_bahamas_name = 2131755149;
	public static final int country_bahamas_number = 2131755150;
	public static final int country_bahrain_code = 2131755151;
	public static final int country_bahrain_name = 2131755152;
	public static final int country_bahrain_number = 2131755153;
	public static final int country_bangladesh_code = 2131755154;
	public static final int country_bangladesh_name = 2131755155;
	public static final int country_bangladesh_number = 2131755156;
	public static final int country_barbados_code = 2131755157;
	public static final int country_barbados_name = 2131755158;
	public static final int country_barbados_number = 2131755159;
	public static final int country_belarus_code = 2131755160;
	public static final int country_belarus_name = 2131755161;
	public static final int country_belarus_number = 2131755162;
	public static final int country_belgium_code = 2131755163;
	public static final int country_belgium_name = 2131755164;
	public static final int country_belgium_number = 2131755165;
	public static final int country_belize_code = 2131755166;
	public static final int country_belize_name = 2131755167;
	public static final int country_belize_number = 2131755168;
	public static final int country_benin_code = 2131755169;
	public static final int country_benin_name = 2131755170;
	public static final int country_benin_number = 2131755171;
	public static final int country_bermuda_code = 2131755172;
	public static final int country_bermuda_name = 2131755173;
	public static final int country_bermuda_number = 2131755174;
	public static final int country_bhutan_code = 2131755175;
	public static final int country_bhutan_name = 2131755176;
	public static final int country_bhutan_number = 2131755177;
	public static final int country_bolivia_code = 2131755178;
	public static final int country_bolivia_name = 2131755179;
	public static final int country_bolivia_number = 2131755180;
	public static final int country_bosnia_and_herzegovina_code = 2131755181;
	public static final int country_bosnia_and_herzegovina_name = 2131755182;
	public static final int country_bosnia_and_herzegovina_number = 2131755183;
	public static final int country_botswana_code = 2131755184;
	public static final int country_botswana_name = 2131755185;
	public static final int country_botswana_number = 2131755186;
	public static final int country_brazil_code = 2131755187;
	public static final int country_brazil_name = 2131755188;
	public static final int country_brazil_number = 2131755189;
	/**
	 * The two british_ entries are ordered by their next word, "indian" before "virgin". That
	 * gives 2131755190 to 2131755192 and then 2131755193 to 2131755195.
	 */
	public static final int country_british_indian_ocean_territory_code = 2131755190;
	public static final int country_british_indian_ocean_territory_name = 2131755191;
	public static final int country_british_indian_ocean_territory_number = 2131755192;
	public static final int country_british_virgin_islands_code = 2131755193;
	public static final int country_british_virgin_islands_name = 2131755194;
	public static final int country_british_virgin_islands_number = 2131755195;
	public static final int country_brunei_darussalam_code = 2131755196;
	public static final int country_brunei_darussalam_name = 2131755197;
	public static final int country_brunei_darussalam_number = 2131755198;
	public static final int country_bulgaria_code = 2131755199;
	public static final int country_bulgaria_name = 2131755200;
	public static final int country_bulgaria_number = 2131755201;
	public static final int country_burkina_faso_code = 2131755202;
	public static final int country_burkina_faso_name = 2131755203;
	public static final int country_burkina_faso_number = 2131755204;
	public static final int country_burundi_code = 2131755205;
	public static final int country_burundi_name = 2131755206;
	public static final int country_burundi_number = 2131755207;
	public static final int country_cambodia_code = 2131755208;
	public static final int country_cambodia_name = 2131755209;
	public static final int country_cambodia_number = 2131755210;
	public static final int country_cameroon_code = 2131755211;
	public static final int country_cameroon_name = 2131755212;
	public static final int country_cameroon_number = 2131755213;
	/**
	 * canada's code 2131755214 sits at offset 114 from afghanistan's code. 114 is divisible by 3,
	 * so up to here every constant belongs to a triple.
	 */
	public static final int country_canada_code = 2131755214;
	public static final int country_canada_name = 2131755215;
	public static final int country_canada_number = 2131755216;
	public static final int country_cape_verde_code = 2131755217;
	public static final int country_cape_verde_name = 2131755218;
	public static final int country_cape_verde_number = 2131755219;
	public static final int country_cayman_islands_code = 2131755220;
	public static final int country_cayman_islands_name = 2131755221;
	public static final int country_cayman_islands_number = 2131755222;
	public static final int country_central_african_republic_code = 2131755223;
	public static final int country_central_african_republic_name = 2131755224;
	public static final int country_central_african_republic_number = 2131755225;
	public static final int country_chad_code = 2131755226;
	public static final int country_chad_name = 2131755227;
	public static final int country_chad_number = 2131755228;
	public static final int country_chile_code = 2131755229;
	public static final int country_chile_name = 2131755230;
	public static final int country_chile_number = 2131755231;
	/**
	 * china sorts before christmas_island because 'i' comes before 'r' after "ch". So china holds
	 * 2131755232 to 2131755234 and christmas_island starts at 2131755235.
	 */
	public static final int country_china_code = 2131755232;
	public static final int country_china_name = 2131755233;
	public static final int country_china_number = 2131755234;
	public static final int country_christmas_island_code = 2131755235;
	public static final int country_christmas_island_name = 2131755236;
	public static final int country_christmas_island_number = 2131755237;
	public static final int country_cocos_keeling_islands_code = 2131755238;
	public static final int country_cocos_keeling_islands_name = 2131755239;
	public static final int country_cocos_keeling_islands_number = 2131755240;
	/**
	 * This is a single constant, not part of a triple. Its name sorts after cocos_keeling_islands
	 * ("cod" after "coc") and before colombia ("cod" before "col"), so it takes 2131755241.
	 * colombia's triple then starts at 2131755242, offset 142, and 142 mod 3 is 1. After this line
	 * a triple's offset is no longer a multiple of three.
	 */
	public static final int country_code_and_phone_code = 2131755241;
	public static final int country_colombia_code = 2131755242;
	public static final int country_colombia_name = 2131755243;
	public static final int country_colombia_number = 2131755244;
	public static final int country_comoros_code = 2131755245;
	public static final int country_comoros_name = 2131755246;
	public static final int country_comoros_number = 2131755247;
	/**
	 * congo sorts before cook_islands because 'n' comes before 'o', giving 2131755248 to
	 * 2131755250. the_democratic_republic_of_congo is not next to it: that name begins with "the",
	 * so it appears much further down.
	 */
	public static final int country_congo_code = 2131755248;
	public static final int country_congo_name = 2131755249;
	public static final int country_congo_number = 2131755250;
	public static final int country_cook_islands_code = 2131755251;
	public static final int country_cook_islands_name = 2131755252;
	public static final int country_cook_islands_number = 2131755253;
	public static final int country_costa_rica_code = 2131755254;
	public static final int country_costa_rica_name = 2131755255;
	public static final int country_costa_rica_number = 2131755256;
	/**
	 * cote_d_ivoire follows costa_rica ("cot" after "cos") and comes before croatia ("co" before
	 * "cr"). Its triple is 2131755257 to 2131755259.
	 */
	public static final int country_cote_d_ivoire_code = 2131755257;
	public static final int country_cote_d_ivoire_name = 2131755258;
	public static final int country_cote_d_ivoire_number = 2131755259;
	public static final int country_croatia_code = 2131755260;
	public static final int country_croatia_name = 2131755261;
	public static final int country_croatia_number = 2131755262;
	public static final int country_cuba_code = 2131755263;
	public static final int country_cuba_name = 2131755264;
	public static final int country_cuba_number = 2131755265;
	public static final int country_cyprus_code = 2131755266;
	public static final int country_cyprus_name = 2131755267;
	public static final int country_cyprus_number = 2131755268;
	public static final int country_czech_republic_code = 2131755269;
	public static final int country_czech_republic_name = 2131755270;
	public static final int country_czech_republic_number = 2131755271;
	/**
	 * denmark's code 2131755272 is offset 172 = 3 × 57 + 1. That shows the rule for this stretch:
	 * the offset is three per earlier triple plus one for the single constant at
	 * country_code_and_phone_code.
	 */
	public static final int country_denmark_code = 2131755272;
	public static final int country_denmark_name = 2131755273;
	public static final int country_denmark_number = 2131755274;
	public static final int country_djibouti_code = 2131755275;
	public static final int country_djibouti_name = 2131755276;
	public static final int country_djibouti_number = 2131755277;
	public static final int country_dominica_code = 2131755278;
	public static final int country_dominica_name = 2131755279;
	public static final int country_dominica_number = 2131755280;
	public static final int country_dominican_republic_code = 2131755281;
	public static final int country_dominican_republic_name = 2131755282;
	public static final int country_dominican_republic_number = 2131755283;
	public static final int country_ecuador_code = 2131755284;
	public static final int country_ecuador_name = 2131755285;
	public static final int country_ecuador_number = 2131755286;
	public static final int country_egypt_code = 2131755287;
	public static final int country_egypt_name = 2131755288;
	public static final int country_egypt_number = 2131755289;
	public static final int country_el_salvador_code = 2131755290;
	public static final int country_el_salvador_name = 2131755291;
	public static final int country_el_salvador_number = 2131755292;
	public static final int country_equatorial_guinea_code = 2131755293;
	public static final int country_equatorial_guinea_name = 2131755294;
	public static final int country_equatorial_guinea_number = 2131755295;
	public static final int country_eritrea_code = 2131755296;
	public static final int country_eritrea_name = 2131755297;
	public static final int country_eritrea_number = 2131755298;
	public static final int country_estonia_code = 2131755299;
	public static final int country_estonia_name = 2131755300;
	public static final int country_estonia_number = 2131755301;
	public static final int country_ethiopia_code = 2131755302;
	public static final int country_ethiopia_name = 2131755303;
	public static final int country_ethiopia_number = 2131755304;
	/**
	 * falkland_islands_malvinas, faroe_islands and fiji follow each other because "fal" comes
	 * before "far", and both come before "fi". Their codes are 2131755305, 2131755308 and
	 * 2131755311.
	 */
	public static final int country_falkland_islands_malvinas_code = 2131755305;
	public static final int country_falkland_islands_malvinas_name = 2131755306;
	public static final int country_falkland_islands_malvinas_number = 2131755307;
	public static final int country_faroe_islands_code = 2131755308;
	public static final int country_faroe_islands_name = 2131755309;
	public static final int country_faroe_islands_number = 2131755310;
	public static final int country_fiji_code = 2131755311;
	public static final int country_fiji_name = 2131755312;
	public static final int country_fiji_number = 2131755313;
	public static final int country_finland_code = 2131755314;
	public static final int country_finland_name = 2131755315;
	public static final int country_finland_number = 2131755316;
	public static final int country_france_code = 2131755317;
	public static final int country_france_name = 2131755318;
	public static final int country_france_number = 2131755319;
	public static final int country_french_guyana_code = 2131755320;
	public static final int country_french_guyana_name = 2131755321;
	public static final int country_french_guyana_number = 2131755322;
	public static final int country_french_polynesia_code = 2131755323;
	public static final int country_french_polynesia_name = 2131755324;
	public static final int country_french_polynesia_number = 2131755325;
	/**
	 * This is the second single constant, 2131755326. It sorts after french_polynesia because 'u'
	 * comes after 'r' in "fu" versus "fr", and before gabon. gabon's code 2131755327 is then
	 * offset 227 = 3 × 75 + 2, one extra for each single constant so far.
	 */
	public static final int country_full_name_and_phone_code = 2131755326;
	public static final int country_gabon_code = 2131755327;
	public static final int country_gabon_name = 2131755328;
	public static final int country_gabon_number = 2131755329;
	public static final int country_gambia_code = 2131755330;
	public static final int country_gambia_name = 2131755331;
	public static final int country_gambia_number = 2131755332;
	public static final int country_georgia_code = 2131755333;
	public static final int country_georgia_name = 2131755334;
	public static final int country_georgia_number = 2131755335;
	/**
	 * germany's code 2131755336 has offset 236 = 3 × 78 + 2, so two single constants lie above it
	 * in the block.
	 */
	public static final int country_germany_code = 2131755336;
	public static final int country_germany_name = 2131755337;
	public static final int country_germany_number = 2131755338;
	public static final int country_ghana_code = 2131755339;
	public static final int country_ghana_name = 2131755340;
	public static final int country_ghana_number = 2131755341;
	public static final int country_gibraltar_code = 2131755342;
	public static final int country_gibraltar_name = 2131755343;
	public static final int country_gibraltar_number = 2131755344;
	public static final int country_greece_code = 2131755345;
	public static final int country_greece_name = 2131755346;
	public static final int country_greece_number = 2131755347;
	public static final int country_greenland_code = 2131755348;
	public static final int country_greenland_name = 2131755349;
	public static final int country_greenland_number = 2131755350;
	public static final int country_grenada_code = 2131755351;
	public static final int country_grenada_name = 2131755352;
	public static final int country_grenada_number = 2131755353;
	/**
	 * guadeloupe, guam and guatemala are ordered by their fourth letter ('d', 'm', 't'). Their
	 * codes are 2131755354, 2131755357 and 2131755360, each three apart.
	 */
	public static final int country_guadeloupe_code = 2131755354;
	public static final int country_guadeloupe_name = 2131755355;
	public static final int country_guadeloupe_number = 2131755356;
	public static final int country_guam_code = 2131755357;
	public static final int country_guam_name = 2131755358;
	public static final int country_guam_number = 2131755359;
	public static final int country_guatemala_code = 2131755360;
	public static final int country_guatemala_name = 2131755361;
	public static final int country_guatemala_number = 2131755362;
	public static final int country_guernsey_code = 2131755363;
	public static final int country_guernsey_name = 2131755364;
	public static final int country_guernsey_number = 2131755365;
	/**
	 * guinea_bissau comes before guinea even though it is the longer name. After the shared
	 * "guinea_", 'b' sorts before the 'c' of guinea_code. So guinea_bissau takes 2131755366 to
	 * 2131755368 and guinea takes 2131755369 to 2131755371.
	 */
	public static final int country_guinea_bissau_code = 2131755366;
	public static final int country_guinea_bissau_name = 2131755367;
	public static final int country_guinea_bissau_number = 2131755368;
	public static final int country_guinea_code = 2131755369;
	public static final int country_guinea_name = 2131755370;
	public static final int country_guinea_number = 2131755371;
	public static final int country_guyana_code = 2131755372;
	public static final int country_guyana_name = 2131755373;
	public static final int country_guyana_number = 2131755374;
	public static final int country_haiti_code = 2131755375;
	public static final int country_haiti_name = 2131755376;
	public static final int country_haiti_number = 2131755377;
	/**
	 * holy_see_vatican_city_state sorts between haiti and honduras ("hol" before "hon") and holds
	 * 2131755378 to 2131755380.
	 */
	public static final int country_holy_see_vatican_city_state_code = 2131755378;
	public static final int country_holy_see_vatican_city_state_name = 2131755379;
	public static final int country_holy_see_vatican_city_state_number = 2131755380;
	public static final int country_honduras_code = 2131755381;
	public static final int country_honduras_name = 2131755382;
	public static final int country_honduras_number = 2131755383;
	/**
	 * hong_kong comes after honduras because 'g' sorts after 'd' following "hon". Its code is
	 * 2131755384.
	 */
	public static final int country_hong_kong_code = 2131755384;
	public static final int country_hong_kong_name = 2131755385;
	public static final int country_hong_kong_number = 2131755386;
	public static final int country_hungary_code = 2131755387;
	public static final int country_hungary_name = 2131755388;
	public static final int country_hungary_number = 2131755389;
	public static final int country_iceland_code = 2131755390;
	public static final int country_iceland_name = 2131755391;
	public static final int country_iceland_number = 2131755392;
	/**
	 * india's code 2131755393 has offset 293 = 3 × 97 + 2. That is still the two-extra stretch
	 * between the second and third single constants.
	 */
	public static final int country_india_code = 2131755393;
	public static final int country_india_name = 2131755394;
	public static final int country_india_number = 2131755395;
	public static final int country_indonesia_code = 2131755396;
	public static final int country_indonesia_name = 2131755397;
	public static final int country_indonesia_number = 2131755398;
	public static final int country_iran_code = 2131755399;
	public static final int country_iran_name = 2131755400;
	public static final int country_iran_number = 2131755401;
	public static final int country_iraq_code = 2131755402;
	public static final int country_iraq_name = 2131755403;
	public static final int country_iraq_number = 2131755404;
	public static final int country_ireland_code = 2131755405;
	public static final int country_ireland_name = 2131755406;
	public static final int country_ireland_number = 2131755407;
	/**
	 * isle_of_man falls between ireland ("ir" before "is") and israel ("isl" before "isr"), at
	 * 2131755408 to 2131755410.
	 */
	public static final int country_isle_of_man_code = 2131755408;
	public static final int country_isle_of_man_name = 2131755409;
	public static final int country_isle_of_man_number = 2131755410;
	public static final int country_israel_code = 2131755411;
	public static final int country_israel_name = 2131755412;
	public static final int country_israel_number = 2131755413;
	public static final int country_italy_code = 2131755414;
	public static final int country_italy_name = 2131755415;
	public static final int country_italy_number = 2131755416;
	public static final int country_jamaica_code = 2131755417;
	public static final int country_jamaica_name = 2131755418;
	public static final int country_jamaica_number = 2131755419;
	public static final int country_japan_code = 2131755420;
	public static final int country_japan_name = 2131755421;
	public static final int country_japan_number = 2131755422;
	public static final int country_jersey_code = 2131755423;
	public static final int country_jersey_name = 2131755424;
	public static final int country_jersey_number = 2131755425;
	public static final int country_jordan_code = 2131755426;
	public static final int country_jordan_name = 2131755427;
	public static final int country_jordan_number = 2131755428;
	public static final int country_kazakhstan_code = 2131755429;
	public static final int country_kazakhstan_name = 2131755430;
	public static final int country_kazakhstan_number = 2131755431;
	public static final int country_kenya_code = 2131755432;
	public static final int country_kenya_name = 2131755433;
	public static final int country_kenya_number = 2131755434;
	public static final int country_kiribati_code = 2131755435;
	public static final int country_kiribati_name = 2131755436;
	public static final int country_kiribati_number = 2131755437;
	public static final int country_kosovo_code = 2131755438;
	public static final int country_kosovo_name = 2131755439;
	public static final int country_kosovo_number = 2131755440;
	public static final int country_kuwait_code = 2131755441;
	public static final int country_kuwait_name = 2131755442;
	public static final int country_kuwait_number = 2131755443;
	public static final int country_kyrgyzstan_code = 2131755444;
	public static final int country_kyrgyzstan_name = 2131755445;
	public static final int country_kyrgyzstan_number = 2131755446;
	/**
	 * lao_peoples_democratic_republic comes before latvia because 'o' sorts before 't' after "la".
	 * Its triple is 2131755447 to 2131755449.
	 */
	public static final int country_lao_peoples_democratic_republic_code = 2131755447;
	public static final int country_lao_peoples_democratic_republic_name = 2131755448;
	public static final int country_lao_peoples_democratic_republic_number = 2131755449;
	public static final int country_latvia_code = 2131755450;
	public static final int country_latvia_name = 2131755451;
	public static final int country_latvia_number = 2131755452;
	public static final int country_lebanon_code = 2131755453;
	public static final int country_lebanon_name = 2131755454;
	public static final int country_lebanon_number = 2131755455;
	public static final int country_lesotho_code = 2131755456;
	public static final int country_lesotho_name = 2131755457;
	public static final int country_lesotho_number = 2131755458;
	public static final int country_liberia_code = 2131755459;
	public static final int country_liberia_name = 2131755460;
	public static final int country_liberia_number = 2131755461;
	public static final int country_libya_code = 2131755462;
	public static final int country_libya_name = 2131755463;
	public static final int country_libya_number = 2131755464;
	public static final int country_liechtenstein_code = 2131755465;
	public static final int country_liechtenstein_name = 2131755466;
	public static final int country_liechtenstein_number = 2131755467;
	public static final int country_lithuania_code = 2131755468;
	public static final int country_lithuania_name = 2131755469;
	public static final int country_lithuania_number = 2131755470;
	public static final int country_luxembourg_code = 2131755471;
	public static final int country_luxembourg_name = 2131755472;
	public static final int country_luxembourg_number = 2131755473;
	/**
	 * macao precedes macedonia ('a' before 'e' after "mac"), at 2131755474 to 2131755476.
	 */
	public static final int country_macao_code = 2131755474;
	public static final int country_macao_name = 2131755475;
	public static final int country_macao_number = 2131755476;
	public static final int country_macedonia_code = 2131755477;
	public static final int country_macedonia_name = 2131755478;
	public static final int country_macedonia_number = 2131755479;
	public static final int country_madagascar_code = 2131755480;
	public static final int country_madagascar_name = 2131755481;
	public static final int country_madagascar_number = 2131755482;
	public static final int country_malawi_code = 2131755483;
	public static final int country_malawi_name = 2131755484;
	public static final int country_malawi_number = 2131755485;
	public static final int country_malaysia_code = 2131755486;
	public static final int country_malaysia_name = 2131755487;
	public static final int country_malaysia_number = 2131755488;
	public static final int country_maldives_code = 2131755489;
	public static final int country_maldives_name = 2131755490;
	public static final int country_maldives_number = 2131755491;
	public static final int country_mali_code = 2131755492;
	public static final int country_mali_name = 2131755493;
	public static final int country_mali_number = 2131755494;
	public static final int country_malta_code = 2131755495;
	public static final int country_malta_name = 2131755496;
	public static final int country_malta_number = 2131755497;
	/**
	 * marshall_islands comes after malta ("mal" before "mar") and before martinique ("mars" before
	 * "mart"). Its code is 2131755498.
	 */
	public static final int country_marshall_islands_code = 2131755498;
	public static final int country_marshall_islands_name = 2131755499;
	public static final int country_marshall_islands_number = 2131755500;
	public static final int country_martinique_code = 2131755501;
	public static final int country_martinique_name = 2131755502;
	public static final int country_martinique_number = 2131755503;
	public static final int country_mauritania_code = 2131755504;
	public static final int country_mauritania_name = 2131755505;
	public static final int country_mauritania_number = 2131755506;
	public static final int country_mauritius_code = 2131755507;
	public static final int country_mauritius_name = 2131755508;
	public static final int country_mauritius_number = 2131755509;
	public static final int country_mayotte_code = 2131755510;
	public static final int country_mayotte_name = 2131755511;
	public static final int country_mayotte_number = 2131755512;
	public static final int country_mexico_code = 2131755513;
	public static final int country_mexico_name = 2131755514;
	public static final int country_mexico_number = 2131755515;
	public static final int country_micronesia_code = 2131755516;
	public static final int country_micronesia_name = 2131755517;
	public static final int country_micronesia_number = 2131755518;
	public static final int country_moldova_code = 2131755519;
	public static final int country_moldova_name = 2131755520;
	public static final int country_moldova_number = 2131755521;
	public static final int country_monaco_code = 2131755522;
	public static final int country_monaco_name = 2131755523;
	public static final int country_monaco_number = 2131755524;
	public static final int country_mongolia_code = 2131755525;
	public static final int country_mongolia_name = 2131755526;
	public static final int country_mongolia_number = 2131755527;
	public static final int country_montenegro_code = 2131755528;
	public static final int country_montenegro_name = 2131755529;
	public static final int country_montenegro_number = 2131755530;
	public static final int country_montserrat_code = 2131755531;
	public static final int country_montserrat_name = 2131755532;
	public static final int country_montserrat_number = 2131755533;
	public static final int country_morocco_code = 2131755534;
	public static final int country_morocco_name = 2131755535;
	public static final int country_morocco_number = 2131755536;
	public static final int country_mozambique_code = 2131755537;
	public static final int country_mozambique_name = 2131755538;
	public static final int country_mozambique_number = 2131755539;
	public static final int country_myanmar_code = 2131755540;
	public static final int country_myanmar_name = 2131755541;
	public static final int country_myanmar_number = 2131755542;
	/**
	 * This is the third and last single constant, 2131755543. "name" sorts before "namibia"
	 * because 'e' comes before 'i' at the fourth letter. namibia's code 2131755544 is then offset
	 * 444 = 3 × 148, a multiple of three again after three singles.
	 */
	public static final int country_name_and_code = 2131755543;
	public static final int country_namibia_code = 2131755544;
	public static final int country_namibia_name = 2131755545;
	public static final int country_namibia_number = 2131755546;
	public static final int country_nauru_code = 2131755547;
	public static final int country_nauru_name = 2131755548;
	public static final int country_nauru_number = 2131755549;
	public static final int country_nepal_code = 2131755550;
	public static final int country_nepal_name = 2131755551;
	public static final int country_nepal_number = 2131755552;
	public static final int country_netherlands_code = 2131755553;
	public static final int country_netherlands_name = 2131755554;
	public static final int country_netherlands_number = 2131755555;
	public static final int country_new_caledonia_code = 2131755556;
	public static final int country_new_caledonia_name = 2131755557;
	public static final int country_new_caledonia_number = 2131755558;
	public static final int country_new_zealand_code = 2131755559;
	public static final int country_new_zealand_name = 2131755560;
	public static final int country_new_zealand_number = 2131755561;
	public static final int country_nicaragua_code = 2131755562;
	public static final int country_nicaragua_name = 2131755563;
	public static final int country_nicaragua_number = 2131755564;
	/**
	 * niger comes before nigeria because the '_' character (95) sorts before 'i' (105). niger
	 * holds 2131755565 to 2131755567 and nigeria starts at 2131755568.
	 */
	public static final int country_niger_code = 2131755565;
	public static final int country_niger_name = 2131755566;
	public static final int country_niger_number = 2131755567;
	public static final int country_nigeria_code = 2131755568;
	public static final int country_nigeria_name = 2131755569;
	/**
	 * Here the step is 2, not 1. This value is three above country_nigeria_code (2131755568), and
	 * no constant in the class holds 2131755570. Code must not assume number = code + 2 for every
	 * country; this triple gives code + 3.
	 */
	public static final int country_nigeria_number = 2131755571;
	/**
	 * Because of the skipped value just above, every value from here on is one higher than the
	 * triple and single counts alone give. niue_code is 2131755572, offset 472 = 3 × 156 + 3
	 * singles + 1 skipped.
	 */
	public static final int country_niue_code = 2131755572;
	public static final int country_niue_name = 2131755573;
	public static final int country_niue_number = 2131755574;
	public static final int country_norfolk_island_code = 2131755575;
	public static final int country_norfolk_island_name = 2131755576;
	public static final int country_norfolk_island_number = 2131755577;
	/**
	 * north_korea comes before northern_mariana_islands because '_' sorts before 'e' after
	 * "north". Both come after norfolk_island ("norf" before "nort"). Their codes are 2131755578
	 * and 2131755581.
	 */
	public static final int country_north_korea_code = 2131755578;
	public static final int country_north_korea_name = 2131755579;
	public static final int country_north_korea_number = 2131755580;
	public static final int country_northern_mariana_islands_code = 2131755581;
	public static final int country_northern_mariana_islands_name = 2131755582;
	public static final int country_northern_mariana_islands_number = 2131755583;
	public static final int country_norway_code = 2131755584;
	public static final int country_norway_name = 2131755585;
	public static final int country_norway_number = 2131755586;
	public static final int country_oman_code = 2131755587;
	public static final int country_oman_name = 2131755588;
	public static final int country_oman_number = 2131755589;
	public static final int country_pakistan_code = 2131755590;
	public static final int country_pakistan_name = 2131755591;
	public static final int country_pakistan_number = 2131755592;
	public static final int country_palau_code = 2131755593;
	public static final int country_palau_name = 2131755594;
	public static final int country_palau_number = 2131755595;
	public static final int country_palestian_territory_code = 2131755596;
	public static final int country_palestian_territory_name = 2131755597;
	public static final int country_palestian_territory_number = 2131755598;
	public static final int country_panama_code = 2131755599;
	public static final int country_panama_name = 2131755600;
	public static final int country_panama_number = 2131755601;
	public static final int country_papua_new_guinea_code = 2131755602;
	public static final int country_papua_new_guinea_name = 2131755603;
	public static final int country_papua_new_guinea_number = 2131755604;
	public static final int country_paraguay_code = 2131755605;
	public static final int country_paraguay_name = 2131755606;
	public static final int country_paraguay_number = 2131755607;
	public static final int country_peru_code = 2131755608;
	public static final int country_peru_name = 2131755609;
	public static final int country_peru_number = 2131755610;
	public static final int country_philippines_code = 2131755611;
	public static final int country_philippines_name = 2131755612;
	public static final int country_philippines_number = 2131755613;
	public static final int country_pitcairn_code = 2131755614;
	public static final int country_pitcairn_name = 2131755615;
	public static final int country_pitcairn_number = 2131755616;
	public static final int country_poland_code = 2131755617;
	public static final int country_poland_name = 2131755618;
	public static final int country_poland_number = 2131755619;
	public static final int country_portugal_code = 2131755620;
	public static final int country_portugal_name = 2131755621;
	public static final int country_portugal_number = 2131755622;
	public static final int country_puerto_rico_code = 2131755623;
	public static final int country_puerto_rico_name = 2131755624;
	public static final int country_puerto_rico_number = 2131755625;
	public static final int country_qatar_code = 2131755626;
	public static final int country_qatar_name = 2131755627;
	public static final int country_qatar_number = 2131755628;
	public static final int country_reunion_code = 2131755629;
	public static final int country_reunion_name = 2131755630;
	public static final int country_reunion_number = 2131755631;
	public static final int country_romania_code = 2131755632;
	public static final int country_romania_name = 2131755633;
	public static final int country_romania_number = 2131755634;
	public static final int country_russian_federation_code = 2131755635;
	public static final int country_russian_federation_name = 2131755636;
	public static final int country_russian_federation_number = 2131755637;
	public static final int country_rwanda_code = 2131755638;
	public static final int country_rwanda_name = 2131755639;
	public static final int country_rwanda_number = 2131755640;
	/**
	 * The saint_ entries form one run of seven triples, from 2131755641 up to 2131755661. They
	 * sort after rwanda and before samoa ("sai" before "sam").
	 */
	public static final int country_saint_barthelemy_code = 2131755641;
	public static final int country_saint_barthelemy_name = 2131755642;
	public static final int country_saint_barthelemy_number = 2131755643;
	public static final int country_saint_helena_code = 2131755644;
	public static final int country_saint_helena_name = 2131755645;
	public static final int country_saint_helena_number = 2131755646;
	public static final int country_saint_kitts_and_nevis_code = 2131755647;
	public static final int country_saint_kitts_and_nevis_name = 2131755648;
	public static final int country_saint_kitts_and_nevis_number = 2131755649;
	public static final int country_saint_lucia_code = 2131755650;
	public static final int country_saint_lucia_name = 2131755651;
	public static final int country_saint_lucia_number = 2131755652;
	public static final int country_saint_martin_code = 2131755653;
	public static final int country_saint_martin_name = 2131755654;
	public static final int country_saint_martin_number = 2131755655;
	public static final int country_saint_pierre_and_miquelon_code = 2131755656;
	public static final int country_saint_pierre_and_miquelon_name = 2131755657;
	public static final int country_saint_pierre_and_miquelon_number = 2131755658;
	public static final int country_saint_vincent_the_grenadines_code = 2131755659;
	public static final int country_saint_vincent_the_grenadines_name = 2131755660;
	public static final int country_saint_vincent_the_grenadines_number = 2131755661;
	public static final int country_samoa_code = 2131755662;
	public static final int country_samoa_name = 2131755663;
	public static final int country_samoa_number = 2131755664;
	public static final int country_san_marino_code = 2131755665;
	public static final int country_san_marino_name = 2131755666;
	public static final int country_san_marino_number = 2131755667;
	/**
	 * sao_tome_and_principe sits between san_marino ("san" before "sao") and saudi_arabia ("sao"
	 * before "sau"), at 2131755668 to 2131755670.
	 */
	public static final int country_sao_tome_and_principe_code = 2131755668;
	public static final int country_sao_tome_and_principe_name = 2131755669;
	public static final int country_sao_tome_and_principe_number = 2131755670;
	public static final int country_saudi_arabia_code = 2131755671;
	public static final int country_saudi_arabia_name = 2131755672;
	public static final int country_saudi_arabia_number = 2131755673;
	public static final int country_senegal_code = 2131755674;
	public static final int country_senegal_name = 2131755675;
	public static final int country_senegal_number = 2131755676;
	public static final int country_serbia_code = 2131755677;
	public static final int country_serbia_name = 2131755678;
	public static final int country_serbia_number = 2131755679;
	public static final int country_seychelles_code = 2131755680;
	public static final int country_seychelles_name = 2131755681;
	public static final int country_seychelles_number = 2131755682;
	public static final int country_sierra_leone_code = 2131755683;
	public static final int country_sierra_leone_name = 2131755684;
	public static final int country_sierra_leone_number = 2131755685;
	public static final int country_singapore_code = 2131755686;
	public static final int country_singapore_name = 2131755687;
	public static final int country_singapore_number = 2131755688;
	/**
	 * sint_maarten comes right after singapore because 't' sorts after 'g' following "sin". Its
	 * code is 2131755689.
	 */
	public static final int country_sint_maarten_code = 2131755689;
	public static final int country_sint_maarten_name = 2131755690;
	public static final int country_sint_maarten_number = 2131755691;
	public static final int country_slovakia_code = 2131755692;
	public static final int country_slovakia_name = 2131755693;
	public static final int country_slovakia_number = 2131755694;
	public static final int country_slovenia_code = 2131755695;
	public static final int country_slovenia_name = 2131755696;
	public static final int country_slovenia_number = 2131755697;
	public static final int country_solomon_islands_code = 2131755698;
	public static final int country_solomon_islands_name = 2131755699;
	public static final int country_solomon_islands_number = 2131755700;
	public static final int country_somalia_code = 2131755701;
	public static final int country_somalia_name = 2131755702;
	public static final int country_somalia_number = 2131755703;
	/**
	 * The four south_ triples run together from 2131755704 to 2131755715, ahead of spain. sudan is
	 * placed after sri_lanka at 2131755722, nine values past south_sudan_code at 2131755713.
	 */
	public static final int country_south_africa_code = 2131755704;
	public static final int country_south_africa_name = 2131755705;
	public static final int country_south_africa_number = 2131755706;
	public static final int country_south_georgia_code = 2131755707;
	public static final int country_south_georgia_name = 2131755708;
	public static final int country_south_georgia_number = 2131755709;
	public static final int country_south_korea_code = 2131755710;
	public static final int country_south_korea_name = 2131755711;
	public static final int country_south_korea_number = 2131755712;
	public static final int country_south_sudan_code = 2131755713;
	public static final int country_south_sudan_name = 2131755714;
	public static final int country_south_sudan_number = 2131755715;
	public static final int country_spain_code = 2131755716;
	public static final int country_spain_name = 2131755717;
	public static final int country_spain_number = 2131755718;
	public static final int country_sri_lanka_code = 2131755719;
	public static final int country_sri_lanka_name = 2131755720;
	public static final int country_sri_lanka_number = 2131755721;
	public static final int country_sudan_code = 2131755722;
	public static final int country_sudan_name = 2131755723;
	public static final int country_sudan_number = 2131755724;
	public static final int country_suriname_code = 2131755725;
	public static final int country_suriname_name = 2131755726;
	public static final int country_suriname_number = 2131755727;
	/**
	 * swaziland sorts before sweden ('a' before 'e' after "sw"), and switzerland and
	 * syrian_arab_republic follow. Their codes are 2131755728, 2131755731, 2131755734 and
	 * 2131755737.
	 */
	public static final int country_swaziland_code = 2131755728;
	public static final int country_swaziland_name = 2131755729;
	public static final int country_swaziland_number = 2131755730;
	public static final int country_sweden_code = 2131755731;
	public static final int country_sweden_name = 2131755732;
	public static final int country_sweden_number = 2131755733;
	public static final int country_switzerland_code = 2131755734;
	public static final int country_switzerland_name = 2131755735;
	public static final int country_switzerland_number = 2131755736;
	public static final int country_syrian_arab_republic_code = 2131755737;
	public static final int country_syrian_arab_republic_name = 2131755738;
	public static final int country_syrian_arab_republic_number = 2131755739;
	public static final int country_taiwan_code = 2131755740;
	public static final int country_taiwan_name = 2131755741;
	public static final int country_taiwan_number = 2131755742;
	public static final int country_tajikistan_code = 2131755743;
	public static final int country_tajikistan_name = 2131755744;
	public static final int country_tajikistan_number = 2131755745;
	public static final int country_tanzania_code = 2131755746;
	public static final int country_tanzania_name = 2131755747;
	public static final int country_tanzania_number = 2131755748;
	public static final int country_thailand_code = 2131755749;
	public static final int country_thailand_name = 2131755750;
	public static final int country_thailand_number = 2131755751;
	/**
	 * This triple is ordered by its "the" prefix, so it falls between thailand and timor_leste at
	 * 2131755752 to 2131755754. It is not next to congo (2131755248).
	 */
	public static final int country_the_democratic_republic_of_congo_code = 2131755752;
	public static final int country_the_democratic_republic_of_congo_name = 2131755753;
	public static final int country_the_democratic_republic_of_congo_number = 2131755754;
	public static final int country_timor_leste_code = 2131755755;
	public static final int country_timor_leste_name = 2131755756;
	public static final int country_timor_leste_number = 2131755757;
	public static final int country_togo_code = 2131755758;
	public static final int country_togo_name = 2131755759;
	public static final int country_togo_number = 2131755760;
	public static final int country_tokelau_code = 2131755761;
	public static final int country_tokelau_name = 2131755762;
	public static final int country_tokelau_number = 2131755763;
	public static final int country_tonga_code = 2131755764;
	public static final int country_tonga_name = 2131755765;
	public static final int country_tonga_number = 2131755766;
	public static final int country_trinidad_tobago_code = 2131755767;
	public static final int country_trinidad_tobago_name = 2131755768;
	public static final int country_trinidad_tobago_number = 2131755769;
	public static final int country_tunisia_code = 2131755770;
	public static final int country_tunisia_name = 2131755771;
	public static final int country_tunisia_number = 2131755772;
	public static final int country_turkey_code = 2131755773;
	public static final int country_turkey_name = 2131755774;
	public static final int country_turkey_number = 2131755775;
	public static final int country_turkmenistan_code = 2131755776;
	public static final int country_turkmenistan_name = 2131755777;
	public static final int country_turkmenistan_number = 2131755778;
	/**
	 * turks_and_caicos_islands follows turkmenistan because 's' sorts after 'm' after "turk". Its
	 * triple is 2131755779 to 2131755781.
	 */
	public static final int country_turks_and_caicos_islands_code = 2131755779;
	public static final int country_turks_and_caicos_islands_name = 2131755780;
	public static final int country_turks_and_caicos_islands_number = 2131755781;
	public static final int country_tuvalu_code = 2131755782;
	public static final int country_tuvalu_name = 2131755783;
	public static final int country_tuvalu_number = 2131755784;
	public static final int country_uganda_code = 2131755785;
	public static final int country_uganda_name = 2131755786;
	public static final int country_uganda_number = 2131755787;
	public static final int country_ukraine_code = 2131755788;
	public static final int country_ukraine_name = 2131755789;
	public static final int country_ukraine_number = 2131755790;
	public static final int country_united_arab_emirates_code = 2131755791;
	public static final int country_united_arab_emirates_name = 2131755792;
	public static final int country_united_arab_emirates_number = 2131755793;
	public static final int country_united_kingdom_code = 2131755794;
	public static final int country_united_kingdom_name = 2131755795;
	public static final int country_united_kingdom_number = 2131755796;
	/**
	 * united_states_code is 2131755797, offset 697 = 3 × 231 + 3 singles + 1 skipped. So 231
	 * triples come before it in the block.
	 */
	public static final int country_united_states_code = 2131755797;
	public static final int country_united_states_name = 2131755798;
	public static final int country_united_states_number = 2131755799;
	public static final int country_uruguay_code = 2131755800;
	public static final int country_uruguay_name = 2131755801;
	public static final int country_uruguay_number = 2131755802;
	/**
	 * us_virgin_islands sorts after uruguay ("ur" before "us") and well after the united_ entries
	 * ("un" before "ur"). It takes 2131755803 to 2131755805.
	 */
	public static final int country_us_virgin_islands_code = 2131755803;
	public static final int country_us_virgin_islands_name = 2131755804;
	public static final int country_us_virgin_islands_number = 2131755805;
	public static final int country_uzbekistan_code = 2131755806;
	public static final int country_uzbekistan_name = 2131755807;
	public static final int country_uzbekistan_number = 2131755808;
	public static final int country_vanuatu_code = 2131755809;
	public static final int country_vanuatu_name = 2131755810;
	public static final int country_vanuatu_number = 2131755811;
	public static final int country_venezuela_code = 2131755812;
	public static final int country_venezuela_name = 2131755813;
	public static final int country_venezuela_number = 2131755814;
	public static final int country_viet_nam_code = 2131755815;
	public static final int country_viet_nam_name = 2131755816;
	public static final int country_viet_nam_number = 2131755817;
	public static final int country_wallis_and_futuna_code = 2131755818;
	public static final int country_wallis_and_futuna_name = 2131755819;
	public static final int country_wallis_and_futuna_number = 2131755820;
	public static final int country_yemen_code = 2131755821;
	public static final int country_yemen_name = 2131755822;
	public static final int country_yemen_number = 2131755823;
	public static final int country_zambia_code = 2131755824;
	public static final int country_zambia_name = 2131755825;
	public static final int country_zambia_number = 2131755826;
	/**
	 * This is the last triple: 2131755827, 2131755828 and 2131755829. The code's offset is 727 = 3
	 * × 241 + 4 extra, so 241 triples precede it and the block holds 242 triples plus three
	 * singles, 729 constants in all. They span 730 consecutive values because of the one skipped
	 * value after nigeria's name.
	 */
	public static final int country_zimbabwe_code = 2131755827;
	public static final int country_zimbabwe_name = 2131755828;
	public static final int country_zimbabwe_number = 2131755829;

}
