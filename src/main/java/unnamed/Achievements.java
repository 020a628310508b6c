/*
 * Stores achievement descriptions and updates the player's progress records in
 * CGame.player.records, either adding to a record or keeping its highest value depending on the
 * record type.
 */
package unnamed;

import game.CGame;

public final class Achievements {

	static
	{
		// Each entry holds several fields separated by '|', with an empty field just before the
		// reward text.
		String descriptions[] = {"小试牛刀|此存档游戏时间累积达到25分钟，奖励50能量管。||+50能量管",
			"忍者|此存档游戏时间累积达到2个小时，奖励200个能量管增加1点移动。||+1点移动，+200能量管",
			"电光火石|30秒内结束任意关卡，增加1点移动。||+1点移动",
			"披萨杀手|吃了超过10个披萨，奖励100点生命值上限和50点能量上限||+100生命上限，+50能量上限",
			"披萨迷|吃了超过100个披萨，减少所有技能冷却时间5秒。||减少技能冷却3秒",
			"强力龟|攻击力累积达到150，奖励5点暴击。||+5点暴击",
			"磐石龟|防御力累积达到100，奖励150点生命值上限。||+150点能量上限",
			"迅捷龟|能量（总值）曾经超过180减少所有技能冷却时间4秒。||减少所有技能冷却时间4秒  ",
			"连击达人|连击数达到300以上,增加掉落披萨和能量管的可能性百分之十。||+幸运10点"

		};
	}

	// Adds to or raises a progress record; returns true when types 1 and 2 reach a new maximum.
	public static boolean updateRecord(byte type, int value)
	{
		switch(type)
		{
		// Types 0 and 4 add to the record and never report a new maximum; for example, 40 plus 10
		// gives 50 and the method returns false.
		case 0:
			CGame.player.records[type] += value;
			break;

		case 1:
			if(value > CGame.player.records[type])
			{
				CGame.player.records[type] = value;
				return true;
			}
			break;

		case 2:
			if(CGame.player.records[type] < value)
			{
				CGame.player.records[type] = value;
				return true;
			}
			break;

		// Type 3 keeps the highest value, like types 1 and 2, but returns false even when the
		// record rises.
		case 3:
			if(value > CGame.player.records[type])
				CGame.player.records[type] = value;
			break;

		case 4:
			CGame.player.records[type] += value;
			break;

		// Any other type leaves the records untouched and returns false.
		default:
			break;
		}
		return false;
	}


}
