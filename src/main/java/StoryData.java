/**
 * Holds the game's story text and stage tables as static arrays, each filled once in a static
 * initializer. ranges cuts dialogues into 21 consecutive groups, flags holds 21 boolean pairs,
 * chapters names five stages, and titles and speakers hold display names. A leading digit on a
 * dialogue line selects its speaker.
 */
public class StoryData
{
	// Dialogue lines start with an index into speakers; lines without one are narration
	public static String dialogues[];
	static
	{
		// Example: entry 1 starts with '3', which selects speakers[3]. The digits used run from 0
		// to 5, which covers all of speakers. Narration entries such as entry 0 have no digit and
		// are already broken into short lines with newlines. There are 75 entries, indices 0 to
		// 74.
		dialogues = new String[]{
				"秦国征战多年，\n征服的国家无数。朝\n鲜国为向秦国表示友\n好，将朝鲜国第一美\n女玉漱公主献给秦王\n为妃。骁勇善战的秦\n朝大将军蒙毅，受秦\n始皇所命，负责迎接\n玉漱入宫，却在路上\n遭到了朝鲜将军的阻\n拦。\n",
				"3我奉吾王之诏命，带玉漱公主回去，谁敢阻挡，格杀勿论。",
				"0玉漱公主已贵为我大秦的丽妃，谁敢来放肆，就是我大秦的敌人。",
				"3看来敌人是敬酒不吃吃罚酒了，准备开始进攻。", "0备战。", "3准备落石阵！", "3准备箭阵！", "0丽妃！",
				"3公主，和我一起回去吧。你已经是和我订过婚的人了。", "4我不能和你回去。", "3我不能容忍公主嫁给秦皇这个垂暮老人。而且这等于把国家和主权依附秦国。所以我不得不带你回去，请你理解。",
				"4你身为一名将军，怎能玷污我的大义。", "3……", "3（对蒙毅）来吧。", "0保护公主是我的使命。", "3拔剑，让我们来完成各自的使命。",
				"3替我保护公主……", "0……", "3去救她……", "4……", "3救啊！！",
				"4啊啊啊…………", "0丽妃！！！！！", "杰克醒来后发现\n原来是自己做的一场\n梦。他为了解开梦中\n的迷雾，随自己的好\n友威廉一起来到了帝\n沙神庙，但由于威廉\n不小心破坏了神庙中\n的石棺而遭到守卫的\n追杀。\n", "1这就是帝沙神庙了。",
				"2杰克，快看，那个石棺……", "2果然是飘浮的啊。", "1石棺下有字，……，……，……嗯？",
				"1不要！！！", "2啊？", "2杰克，你没事吧？", "1你干了什么？", "2我只是拿下了这个矿石……",
				"1……差点给你害死。", "2为什么我一拿它，石棺就掉下来了呢？", "1不好！！好像有人来了，快逃！！",
				"2杰克，帮我顶一下，不要让他们攻击到飞机。", "由于前来接应的\n直升机受到攻击，无\n法靠近悬崖，只能离\n开，杰克不幸坠入山\n崖下的湖里。\n", "杰克顺流漂到了\n帝沙武术的发源地，\n并被莎曼沙救起，可\n是警察却紧追不舍，\n一直追捕两人到老鼠\n胶生产厂内。\n", "1这些人真是“穷追不舍”。",
				"1那边是……？……切割机！！！不好，一定要在传送带到达那里之前逃出去，时间很紧迫！！",
				"逃离了警察的追\n捕，莎曼沙怀着依依\n不舍的心情送杰克返\n回故乡。\n", "杰克回到自己家\n中，继续调查自己梦\n中的事情。在翻看资\n料的时候不小心睡着\n了，梦到了“蒙毅”\n为皇帝取不老仙丹的\n事情。\n",
				"0不老仙丹已经炼成，但送回途中被叛军围困，末将要带领本部近卫轻骑前去取药。",
				"4蒙毅将军，你一定要回来！", "0灵药能保住皇上的性命，也就能保住丽妃的性命。蒙毅誓言，至死不渝。", "4我会等你回来的！",
				"0赵旷，你居然背叛皇上，想要抢夺灵药。", "0南宫彦，你护着药先走，我来断后。记得灵药一定要送到皇上手上。", "0……保护好丽妃。",
				"蒙毅吩咐副将南\n宫彦保护灵药先行离\n去，自己却留下来阻\n挡敌人，但毕竟寡不\n敌众，最终死在了赵\n旷的刀下……\n", "为了彻底弄清楚\n自己的梦到底意味着\n什么，杰克和威廉通\n过寻找来到了骊山的\n大瀑布。在瀑布后的\n洞穴里，杰克发现了\n古代秦皇的墓地，更\n见到了梦中蒙毅心爱\n的人－－玉漱。\n", "4蒙毅……蒙毅，你终于回来了啊！我是你的玉漱呀！我终于等到你了。",
				"1玉漱，真的是你！你真的在等我，不是在做梦吧。", "4我答应为你而活的，我做到了。你也没有骗我，你真的是回来了。那天，南宫将军拿回了灵药，我被迫为皇上试药，结果皇上没来得及活下来，我却永远也死不了。",
				"5果然不出我所料，谢谢你杰克，我终于找到这里了。", "2杰克，你没事吧？", "1威廉，你难道从一开始就骗我！？你一直在帮他做事 ！",
				"2不是这样的，杰克。我只是想拿点东西回去做研究。", "5人性本来是贪婪的，杰克，我只不过是利用了你的求知欲和威廉的贪心，就成就了大功，得偿心愿，哈哈哈！",
				"1没有人可以把这里的东西带走！这里是属于历史的，应该常埋地下。", "5上，给我抓活的。", "1站住，你休想从这里偷走什么，更别想把玉漱带走。",
				"5那就看你的本事了。", "1玉漱，让我带你离开这个地方。", "4好。", "2杰克，救我。", "4杰……,你真的……真的不是蒙毅吗？",
				"1……我不是。", "4……", "1我是不是蒙毅并不要紧，最重要的是我们要马上离开这里。",
				"4你不是蒙毅，我，我不走，我要等蒙毅回来。", "1玉漱，快，来不及了。", "4不！他还没有死，我要等他回来。", "1玉漱！玉漱……"
		};
	}
	
	
	/**
	 * Each row is a pair of booleans. There are 21 rows, the same count as ranges, so one row
	 * index can address both arrays.
	 */
	public static boolean flags[][];
	static
	{
		flags = new boolean[][]{
				{true, true},
				{false, false},
				{false, false},
				{false, false},
				{false, false},
				{false, false},
				{true, true},
				{false, false},
				{false, false},
				{false, true},
				{true, true},
				{false, false},
				{false, true},
				{true, true},
				{false, false},
				{false, false},
				{false, true},
				{true, true},
				{false, false},
				{false, false},
				{false, false},
		};
	}
	
	// {start index, count} of consecutive entries in dialogues
	public static int ranges[][];
	static
	{
		// The rows tile dialogues with no gap or overlap, because each start equals the previous
		// start plus its count. For example, {7, 9} covers 7 to 15 and {16, 7} begins at 16. The
		// last row {64, 11} ends at 74, the final entry. The trailing numbers give the exclusive
		// end, start plus count.
		ranges = new int[][]{
				{0, 1},
				{1, 4},
				{5, 1},//6
				{6, 1},//7
				{7, 9},//16
				{16, 7},
				{23, 1},
				{24, 12},
				{36, 1},
				{37, 1},
				{38, 1},
				{39, 2},
				{41, 1},
				{42, 1},
				{43, 4},
				{47, 3},
				{50, 1},
				{51, 1},
				{52, 10},
				{62, 2},
				{64, 11},
		};
	}
	
	/**
	 * Five rows, each a stage label followed by a stage name.
	 */
	public static String chapters[][];
	static
	{
		chapters = new String[][]{
				{"第一关", "迎接公主"},
				{"第二关", "帝沙探险"},
				{"第三关", "生死逃离"},
				{"第四关", "梦的终结"},
				{"第五关", "天宫诀别"},
		};
	}
	
	/**
	 * Seventeen display names, read by index.
	 */
	public static String titles[];
	static
	{
		titles = new String[]{
				"朝鲜剑兵",
				"朝鲜矛兵",
				"秦剑兵",
				"秦矛兵",
				"秦盾兵",
				"随从",
				"警棍随从",
				"军警",
				"匕首军警",
				"守卫",
				"盾守卫",
				"朝鲜将军",
				"秦左将军",
				"秦右将军",
				"古教授",
				"蒙毅",
				"杰克",
		};
	}
	
	/**
	 * Six names, indexed by the digit that opens a dialogue line, 0 through 5.
	 */
	public static String speakers[];
	static
	{
		speakers = new String[]{
				"蒙毅",
				"杰克",
				"威廉",
				"朝鲜将军",
				"玉漱",
				"古教授",
		};
	}
}
