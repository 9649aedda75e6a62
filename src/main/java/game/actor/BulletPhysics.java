/*
 * Runs every bullet in the game from one fixed pool of 100 short rows, with 28 fields per row,
 * plus a pool of 20 effect slots. spawn copies rows from a template group in patterns into free
 * slots and works out each bullet's start velocity, either from the template angle or by aiming at
 * the player. update runs once per frame: it probes map tiles ahead of each bullet, moves the
 * bullet by its movement mode, tests hits on actors or the player, and frees bullets that leave
 * the camera view. draw renders each bullet through one shared AnimationPlayer and steps its frame
 * timing. Angles are whole degrees, with 0 pointing right and 90 pointing up on screen, and the
 * trig tables are fixed point with 20 fraction bits.
 */
package game.actor;

import app.core.Debug;
import app.core.MainGameCanvas;
import app.core.Utils;
import app.data.GameData;
import app.display.Graphics;
import com.game.map.object.MapObject;
import com.engine.gfx.anim.AnimationPlayer;
import game.view.GameCamera;

/**
 * 静态工具类：实现子弹的生命周期管理，以及各种武器子弹的模板数据
 */
public final class BulletPhysics
{

	/**
	 * Allocates both pools. The field declarations below have no initializers, so these arrays
	 * stay in place. A bullet slot is free while its field 23 is 0, and an effect slot is free
	 * while its field 10 is 0.
	 */
	static
	{
		bullets = new short[100][28];
		
		effects= new short[20][13];
	}
	/**
	 * 子弹动画器
	 */
	public static AnimationPlayer animator;
	/**
	 * 子弹列表 [i] [ 0 用来保存 移动方式 ]
	 *                [1 用来保存 动画类型]
	 *                [2 用来保存 films 索引]
	 *                [3 用来保存 攻击力]
	 *                [4 用来记录 子弹的角度]
	 *                [5 用来记录 子弹的速度]
	 *                [6 用来记录 子弹落到地面的下一个films索引]
	 *                [7 横向加速度]
	 *                [8 竖直加速度]
	 *                [9 子弹X坐标偏移量(相对于玩家左手,单位像素)]
	 *                [10 子弹Y坐标偏移量(相对于玩家左手,单位像素)]
	 *                [11 落在地面上时是否需要动画 1 --是 0--否]
	 *                [12[ 是否对场景有碰撞效果(是否受场景的约束)0 没碰撞效果， 1 有碰撞效果]
	 *                [13 延迟几帧才出现]
	 *                [14] 用来记录当前子弹的x坐标]
	 *                [15] 用来记录当前子弹的Y坐标]
	 *                [16] 用来记录当前子弹的瞬时横向速度]
	 *                [17] 用来记录当前子弹的瞬时垂直速度]
	 *                [18] 用来保存描写状态下 包围盒的Y偏移]
	 *                [19] 用来保存描写状态下 包围盒的X偏移]
	 *                [20 用来记录  films 动画内部的帧索引]
	 *                [21 用来记录 当前动画帧已显示的次数]
	 *                [22 用来保存 武器fsm 是否经过翻转,1, 经过翻转，0没有翻转]
	 *                [23 是否处于激活状态 1 --是 0--否(空闲)]
	 *                 [24]用来保存攻击目标 1 ---攻击角色敌人, 0---攻击玩家]
	 *                  [25 按移动方式不同：追踪目标下标 / 碰壁次数 / 飞行帧数 / 初始Y速度]
	 *                   [26 用来保存 第一帧 的 frame的offset]
	 *                   [27 用来记录 子弹的当前特殊状态 (追踪子弹的飞行阶段)]*/
	private static short[][]bullets;
	/**
	 * 常驻特效 :20个
	 * [0] 动画序号
	 * [2] 延迟
	 * [5] x坐标
	 * [6] y坐标
	 * [10] 是否被取出了
	 */
	private static short[][]effects;
	
	/**
	 * Fifteen test angles in groups of three. Direction matching takes the first entry within 23
	 * degrees of the heading and divides its index by 3, which gives a film offset from 0 to 4.
	 * Heading 40 first matches entry 3 (45), so the offset is 1. Heading 180 first matches entry
	 * 7, so the offset is 2.
	 */
	private static short[]aimAngles=new short[]{
	90,
	90,
	90,
	45,
	135,
	135,
	0,
	180,
	360,
	225,
	315,
	315,
	270,
	270,
	270};
	/**
	 * Scratch rectangles laid out as left, top, right, bottom. update, checkCollision and
	 * isInBounds all share them, so a value held in one is only good until the next call that
	 * fills it.
	 */
	private static short[] hitBox = new short[4],
			otherBox = new short[4];
	/**
	 * 各个子弹风格，正面风格
	 * 主要用来复制给子弹列表里的 子弹
	 * //格式：移动方式 动画编号    帧序号   攻击力     角度     速度     落地后帧序号 横向加速度  垂直加速度 子弹X坐标偏移量 子弹Y坐标偏移量 落地是否需要动画 是否对场景有效 延迟几帧 当前x坐标 当前Y坐标 x速度 y速度 y偏移 x偏移 当前帧序列 延迟次  是否翻转 是否激活 是否攻击角色 追击目标 第一帧的frame 特殊状态
	 */
	public static short[][][] patterns = new short[][][]{
	{{0,12,0,3,0,16,42,0,0,0,0,1,1,0,0,0,0,0,0,0,0,5,0,1,1,0,0,0}	},	/* [0] */
	{{0,12,1,3,90,16,42,0,0,0,0,1,1,0,0,0,0,0,0,0,0,5,0,1,1,0,0,0}	},	/* [1] */
	{{0,12,6,5,90,16,42,0,0,0,0,1,1,0,0,0,0,0,0,0,0,5,0,1,1,0,0,0}	},	/* [2] */
	{{0,12,30,5,0,9,42,0,0,0,0,1,1,0,0,0,0,0,0,0,0,5,0,1,0,0,0,0}	},	/* [3] */
	{{0,12,29,5,30,9,42,0,0,0,0,1,1,0,0,0,0,0,0,0,0,5,0,1,0,0,0,0}	},	/* [4] */
	{{0,12,28,5,45,9,42,0,0,0,0,1,1,0,0,0,0,0,0,0,0,5,0,1,0,0,0,0}	},	/* [5] */
	{{0,12,27,5,60,9,42,0,0,0,0,1,1,0,0,0,0,0,0,0,0,5,0,1,0,0,0,0}	},	/* [6] */
	{{0,12,31,5,150,-9,42,0,0,0,0,1,1,0,0,0,0,0,0,0,0,5,0,1,0,0,0,0}	},	/* [7] */
	{{0,12,32,5,135,-9,42,0,0,0,0,1,1,0,0,0,0,0,0,0,0,5,0,1,0,0,0,0}	},	/* [8] */
	{{0,12,33,5,120,-9,42,0,0,0,0,1,1,0,0,0,0,0,0,0,0,5,0,1,0,0,0,0}	},	/* [9] */
	{{0,12,36,5,0,16,42,0,0,0,0,1,1,0,0,0,0,0,0,0,0,0,0,1,0,0,0,0}	},	/* [10] */
	{{0,12,7,4,0,16,42,0,0,0,0,1,1,0,0,0,0,0,0,0,0,5,0,1,1,0,0,0}	},	/* [11] */
	{{0,12,8,4,90,16,42,0,0,0,0,1,1,0,0,0,0,0,0,0,0,5,0,1,1,0,0,0}	},	/* [12] */
	{{0,12,0,3,0,-16,42,0,0,0,0,1,1,0,0,0,0,0,0,0,0,5,0,1,1,0,0,0}	},	/* [13] */
	{{0,12,46,3,0,16,42,0,0,0,0,1,1,0,0,0,0,0,0,0,0,5,0,1,0,0,0,0}	},	/* [14] */
	{{0,12,38,3,0,16,39,0,0,0,0,0,1,0,0,0,0,0,0,0,0,5,0,1,0,0,0,0}	},	/* [15] */
	{{0,12,38,3,300,12,39,0,0,0,0,1,1,0,0,0,0,0,0,0,0,5,0,1,0,0,0,0}	},	/* [16] */
	{{0,12,2,3,60,16,42,0,0,0,0,1,1,0,0,0,0,0,0,0,0,5,0,1,1,0,0,0}	},	/* [17] */
	{{0,12,3,3,300,16,42,0,0,0,0,1,1,0,0,0,0,0,0,0,0,5,0,1,1,0,0,0}	}	/* [18] */
	};
	
	 static {int[] v = new int[91];
            // Sine of each whole degree from 0 to 90, scaled by 2^20. Entry 90 equals 1048576,
            // which is 1.0, and entry 30 is close to 2^19, which is 0.5.
            v[0] = 0;
            
            v[1] = 18300;
            v[2] = 36594;
            v[3] = 54878;
            v[4] = 73144;
            v[5] = 91389;
            v[6] = 109606;
            v[7] = 127789;
            v[8] = 145933;
            v[9] = 164033;
            
            v[10] = 182083;
            v[11] = 200077;
            v[12] = 218011;
            v[13] = 235878;
            v[14] = 253673;
            v[15] = 271391;
            v[16] = 289026;
            v[17] = 306573;
            v[18] = 324027;
            v[19] = 341382;
            
            v[20] = 358634;
            v[21] = 375776;
            v[22] = 392803;
            v[23] = 409711;
            v[24] = 426494;
            v[25] = 443147;
            v[26] = 459665;
            v[27] = 476043;
            v[28] = 492276;
            v[29] = 508359;
            
            v[30] = 524287;
            v[31] = 540056;
            v[32] = 555660;
            v[33] = 571095;
            v[34] = 586356;
            v[35] = 601438;
            v[36] = 616337;
            v[37] = 631048;
            v[38] = 645567;
            v[39] = 659890;
            
            v[40] = 674011;
            v[41] = 687927;
            v[42] = 701634;
            v[43] = 715127;
            v[44] = 728402;
            v[45] = 741455;
            v[46] = 754282;
            v[47] = 766879;
            v[48] = 779243;
            v[49] = 791370;
            
            v[50] = 803255;
            v[51] = 814896;
            v[52] = 826289;
            v[53] = 837430;
            v[54] = 848315;
            v[55] = 858943;
            v[56] = 869308;
            v[57] = 879409;
            v[58] = 889242;
            v[59] = 898805;
            
            v[60] = 908093;
            v[61] = 917105;
            v[62] = 925837;
            v[63] = 934288;
            v[64] = 942453;
            v[65] = 950332;
            v[66] = 957921;
            v[67] = 965219;
            v[68] = 972222;
            v[69] = 978930;
            
            v[70] = 985339;
            v[71] = 991448;
            v[72] = 997255;
            v[73] = 1002758;
            v[74] = 1007955;
            v[75] = 1012846;
            v[76] = 1017428;
            v[77] = 1021701;
            v[78] = 1025662;
            v[79] = 1029310;
            
            v[80] = 1032645;
            v[81] = 1035666;
            v[82] = 1038371;
            v[83] = 1040760;
            v[84] = 1042831;
            v[85] = 1044585;
            v[86] = 1046021;
            v[87] = 1047138;
            v[88] = 1047937;
            v[89] = 1048416;
            
            v[90] = 1048576;
            
            sinTable = v;
            
	// Tangent of each whole degree, scaled by 2^20 to match TRIG_ACCURACY, which angleFromTan
	// searches by interval.
	int[] v2 = new int[91];
	//tan  扩大1M倍
            v2[0] = 0;
           
            v2[1] = 18302;
            v2[2] = 36617;
            v2[3] = 54953;
            v2[4] = 73323;
            v2[5] = 91738;
            v2[6] = 110209;
            v2[7] = 128748;
            v2[8] = 147367;
            v2[9] = 166078;
            
            v2[10] = 184892;
            v2[11] = 203822;
            v2[12] = 222881;
            v2[13] = 242082;
            v2[14] = 261439;
            v2[15] = 280965;
            v2[16] = 300674;
            v2[17] = 320581;
            v2[18] = 340702;
            v2[19] = 361053;
            
            v2[20] = 381650;
            v2[21] = 402510;
            v2[22] = 423652;
            v2[23] = 445094;
            v2[24] = 466856;
            v2[25] = 488959;
            v2[26] = 511424;
            v2[27] = 534276;
            v2[28] = 557537;
            v2[29] = 581235;
            
            v2[30] = 605395;
            v2[31] = 630048;
            v2[32] = 655223;
            v2[33] = 680953;
            v2[34] = 707273;
            v2[35] = 734220;
            v2[36] = 761835;
            v2[37] = 790158;
            v2[38] = 819237;
            v2[39] = 849120;
            
            v2[40] = 879859;
            v2[41] = 911513;
            v2[42] = 944142;
            v2[43] = 977812;
            v2[44] = 1012598;
            v2[45] = 1048575;
            v2[46] = 1085832;
            v2[47] = 1124460;
            v2[48] = 1164561;
            v2[49] = 1206248;
            
            v2[50] = 1249644;
            v2[51] = 1294883;
            v2[52] = 1342116;
            v2[53] = 1391507;
            v2[54] = 1443241;
            v2[55] = 1497521;
            v2[56] = 1554577;
            v2[57] = 1614665;
            v2[58] = 1678072;
            v2[59] = 1745123;
            
            v2[60] = 1816186;
            v2[61] = 1891681;
            v2[62] = 1972084;
            v2[63] = 2057946;
            v2[64] = 2149899;
            v2[65] = 2248678;
            v2[66] = 2355140;
            v2[67] = 2470290;
            v2[68] = 2595316;
            v2[69] = 2731633;
            
            v2[70] = 2880938;
            v2[71] = 3045285;
            v2[72] = 3227185;
            v2[73] = 3429737;
            v2[74] = 3656819;
            v2[75] = 3913338;
            v2[76] = 4205608;
            v2[77] = 4541881;
            v2[78] = 4933162;
            v2[79] = 5394455;
            
            v2[80] = 5946770;
            v2[81] = 6620448;
            v2[82] = 7461005;
            v2[83] = 8539966;
            v2[84] = 9976534;
            v2[85] = 11985278;
            v2[86] = 14995335;
            v2[87] = 20008021;
            v2[88] = 30027287;
            v2[89] = 60072878;
            
            // Integer.MAX_VALUE as the top entry makes the last interval, from 89 to 90, cover
            // every ratio above tan 89.
            v2[90] = 0x7FFFFFFF;
            tanTable = v2;
	}
	/**
	 * Gets cosine as the sine of the complementary angle by reading the table from the other end.
	 * Only angles from 0 to 90 index correctly. cos(60) reads sinTable[30], which is 524287.
	 */
	private static final int cos(int angle)
	{
		return sinTable[sinTable.length -1 - angle];
	}
	/**
	 *计算一个点（x0,y0,）相对于另一个点(x1,y1)的角度
	 *
	 */
	static final int angleBetween(int x0, int y0, int x1, int y1) 
    {
        int a = 0;
        int h = x1 - x0;
        int v = y1 - y0;
        
        // The axis directions are decided without the tangent lookup, because a zero h would make
        // the ratio a division by zero. A target straight below gives 270, and straight above
        // gives 90.
        if (h == 0 || v == 0)
        {
            if(h == 0)
            {
            	if(v>0)
            		return 270;
            	else
            	    return 90;
            }
                
            
            if (v == 0)
            {
            	if(h<=0)//在左边
            	    return 180;
            	return 0;//在右边
            }	
                
       
        }
        else
        {
            // The reference angle from 0 to 90 comes from the absolute ratio |v/h| scaled by 2^20.
            // For the offset (10, -10) the ratio is 1048576, which lies between tan[45] and
            // tan[46], so the result is 45.
            a = angleFromTan(Math.abs((v << TRIG_ACCURACY) / h));
        }
                    
        // Screen y grows downward, so a target to the right and above (h > 0, v < 0) keeps the
        // reference angle unchanged. The other three quadrants mirror it.
        if (h < 0 && v < 0)
        {
            // 数学坐标系中的第二象限，屏幕坐标系中的左上
            a = 180 - a;
        }
        else if (h < 0 && v > 0)
        {
            // 数学坐标系中的第三象限，屏幕中的左下
            a = 180 + a;
        }
        else if (h > 0 && v > 0)
        {
            // 数学坐标系中的第四象限，屏幕中的右下
            a = 360 - a;
        }
        return a;
    }
 
	
	/**
	 * 更新当前正在飞行的子弹的位置
	 * 同时要检测子弹有没有碰到角色
	 */
	public static final void update()
	{
		// Scans every slot each frame. Free slots and bullets still in their start delay are
		// skipped here, and only draw counts the delay down.
		for(int i=0;i<bullets.length;i++)
		{
			if(bullets[i][23]==0)continue;
			if(bullets[i][13]>0)
			{
				continue;
			}
		
			// Bullets that recycle has marked with mode -1 skip tile probing and movement. They
			// still reach the hit test, which returns early for them, and the view check.
			if(bullets[i][23] != 0// 使用中的
					&& bullets[i][0] != -1)//没有正在回收
			{
			boolean wallCrash = false;
			if(bullets[i][23] == 1 /*有用的,处于激活状态*/
					&& bullets[i][12] == 1/*碰撞检测  */
							&& MainGameCanvas.currentState == 4/*游戏进行中*/
			)
			{
				//撞墙检测  
				if(bullets[i][12] == 0)//不需要检测场景碰撞
				wallCrash=false;
				else
				{
				short speedX = bullets[i][16];//当前速度
				short speedY = bullets[i][17];
				short probeX = bullets[i][14];//当前位置
				short probeY = bullets[i][15];
				boolean facingLeft = (bullets[i][22] == 1);//是否向左
				
				
				short stepX, stepY;
				boolean checkX, checkY;
				short[] box = hitBox;

				// The probes start from the bullet's current box. A box with zero size is only
				// reported, and no probing is done for it.
				computeBounds(bullets[i], box);
				if((box[0] == box[2] && box[1] == box[3]) )System.out.println("BOX is null");
				else{
			
				// One sub-step for every 16-pixel tile covered by the larger speed component, so a
				// fast bullet cannot jump over a tile. With speeds 40 and 9 this gives 40/16+1 = 3
				// and 9/16+1 = 1, so there are 3 steps and stepX is 13.
				int maxTimes = //最大分步次数(每个格子一次)
					Math.abs(bullets[i][16])/16+1;
				int ygridstimes = Math.abs(bullets[i][17])/16+1;
				maxTimes = maxTimes > ygridstimes ? maxTimes : ygridstimes;
					checkX = speedX != 0;
					checkY = speedY != 0;
					
					if (maxTimes > 1)
                    {
                        stepX = (short)(speedX / maxTimes);
                        stepY = (short)(speedY / maxTimes);
                    }
					else
					{
						stepX = speedX;
						stepY = speedY;
					}
				 for(int gridIndex = 0;gridIndex < maxTimes; gridIndex++)
				 {
					 if (checkX)
					 {
						 // The horizontal probe starts from the leading edge of the box. With
						 // field 22 set, the left and right edges swap roles. The probe then tests
						 // the top corner and the bottom corner at that x.
						 if(speedX>0)
                         probeX = (short)((facingLeft ? box[0] : box[2]) + stepX);
                         else if(speedX<0)
                         probeX = (short)((facingLeft ? box[2] : box[0]) + stepX);
                         probeY = box[1];
                         
                         // Map cells are 16 pixels, so pixel coordinates become tile coordinates
                         // by dividing by 16.
                         if (Actor.isGroundTile(MainGameCanvas.mapRenderer.map.getFlag(probeX / 16,
                                 probeY / 16)))
                         {
                            // Snap to the tile edge facing the bullet. For probeX = 37, moving right
                            // gives 32 and moving left gives 48.
                            wallCrash = true;
                            if(speedX>0)
                            bullets[i][14] = (short)((probeX / 16) * 16);
                            else if(speedX<0)
                            bullets[i][14] = (short)(((probeX / 16) + 1)* 16);
                            // The first blocked tile ends all sub-steps for this bullet. The x
                            // position has already been snapped to the tile edge.
                            break;
                        }
                         probeY = box[3];
                         
                        if (Actor.isGroundTile(MainGameCanvas.mapRenderer.map.getFlag(probeX / 16,
                                 probeY / 16)))
                         {
                        	wallCrash = true;
                        	 if(speedX>0)
                        	 bullets[i][14] = (short)((probeX / 16) * 16);
                        	 else if(speedX<0)
                             bullets[i][14] = (short)(((probeX / 16) + 1)* 16);
                         	break;
                        }
                            
					 }
					 
					 // The vertical probe uses the bottom edge when moving down and the top edge
					 // when moving up, and tests the box's left and right corners.
					 if (checkY)
                     {
                         if(speedY>0){
                            probeY = (short)(box[3] + stepY); 
                         }else if(speedY<0){
                        	 probeY = (short)(box[1] + stepY); 
                         }
                         int cornerX = box[0];
                         //检测左边是否压中障碍
                         if (Actor.isGroundTile(MainGameCanvas.mapRenderer.map.getFlag(cornerX / 16,
                                         probeY / 16)))
                         {
                             wallCrash = true;
                             // This snaps y the same way as x. For probeY = 37, moving down gives
                             // 32 and moving up gives 48.
                             if(speedY>0)
                             bullets[i][15] =(short)((probeY / 16) * 16);
                             else if(speedY<0)
                             bullets[i][15] =(short)(((probeY / 16) + 1)* 16);
                             break;
                         }
                         cornerX = box[2];
                         //检测右边是否压中障碍
                         if (Actor.isGroundTile(MainGameCanvas.mapRenderer.map.getFlag(cornerX / 16,
                                         probeY / 16)))
                         {
                             wallCrash = true;
                             if(speedY>0)
                             bullets[i][15] =(short)((probeY / 16) * 16);
                              else if(speedY<0)
                               bullets[i][15] =(short)(((probeY / 16) + 1)* 16);   
                                     break;
                         }
                         
                     }
				// The box itself never moves, so each pass adds another share of the speed to the
				// step. With speedX 40 and 3 steps, the probe reaches 13, then 26, then 39 pixels
				// past the edge.
				stepX+=speedX/maxTimes;
				stepY+=speedY/maxTimes;
				 }
				}
				}
			}
			// A tile hit skips this frame's movement. recycle with impact either switches the
			// bullet to its landing film or frees the slot when the template has no landing film.
			if(wallCrash)
			{
				//撞墙了，回收
				recycle(bullets[i], true);
			}
			else
				switch(bullets[i][0])//具体看移动方式
				{
					// Modes 0, 1, 7, 8 and 9 move in plain ballistic motion. Position takes the
					// current velocity first, and then velocity takes the accelerations in fields
					// 7 and 8, so a change in acceleration shows up one frame later.
					case 7:
					case 8:
					case 9:
					case 0:
					case 1:
						bullets[i][14] += bullets[i][16];
						bullets[i][15] += bullets[i][17];
						bullets[i][16] += bullets[i][7];
						bullets[i][17] += bullets[i][8];
						break;
					// Mode 2 re-aims at the player every frame at constant speed, field 5. The
					// post-increment counter reaches its old value of 15 on the 16th frame, and
					// the bullet then drops to mode 0 and keeps its last velocity.
					case 2:
					{
						// Player positionX/Y carry 8 fraction bits. The target point is 17 pixels above
						// the player's origin.
						int angle=angleBetween(bullets[i][14], bullets[i][15],
								(MainGameCanvas.hunter.positionX) >> 8,
								((MainGameCanvas.hunter.positionY ) >> 8)-17);//增加玩家的受攻击点
						//当前子弹对于玩家的角度
					       
				  int[] result = velocityFromAngle(bullets[i][5], angle);//速度向量
				  bullets[i][16] = (short) result[0];
		            bullets[i][17] = (short) result[1];
		            bullets[i][14] += bullets[i][16];
					bullets[i][15] += bullets[i][17];
				 if(( bullets[i][25]++ )>=15)
				 {
					 //追踪一定帧数后改为直线运动
					 bullets[i][0] =0;
				 }
						break;
					}
					// Mode 3 bounces inside the camera view rectangle, laid out as left, top,
					// right, bottom. At most one axis is reversed per frame, and the reversed
					// velocity is added at once to pull the bullet back in.
					case 3://碰到视野边界时反弹
						bullets[i][14] += bullets[i][16];
						bullets[i][15] += bullets[i][17];
						bullets[i][16] += bullets[i][7];
						bullets[i][17] += bullets[i][8];
						if((bullets[i][16] < 0 && bullets[i][14] <= GameCamera.viewRect[0])
                                || (bullets[i][16] > 0 && bullets[i][14] >= GameCamera.viewRect[2]))
						    //横向的碰壁
						{
							//水平方向速度反向,
							bullets[i][16] = (short) -bullets[i][16];
							//位置还原一下
							bullets[i][14] += bullets[i][16];
							//碰壁次数+1
							bullets[i][25] += 1;
						}
						else if((bullets[i][17] < 0 && bullets[i][15] <= GameCamera.viewRect[1])
                                || (bullets[i][17] >0 && bullets[i][15] >= GameCamera.viewRect[3]))
						    //竖直的碰壁
						{
							//竖直方向速度反向,
							bullets[i][17] = (short) -bullets[i][17];
							//位置还原一下
							bullets[i][15] += bullets[i][17];
							//碰壁次数+1
							bullets[i][25] += 1;
						}
						// The fourth bounce frees the slot directly, with no landing film.
						if(bullets[i][25]>=4){
							//撞到墙壁一定次数
							//回收吧
							recycle(bullets[i], false);
						}
						break;
					// Mode 4 bounces on an arc, using the starting vertical velocity that spawn
					// stored in field 25. Fired with vy -8 and ay +1, vy climbs to 8, which has
					// the same sign as ay and has reached 8 in size. ay then flips to -1 and vy
					// becomes 7, and the same test flips it back once vy reaches -8.
					case 4://下落到第一触地面点弹起
				
						bullets[i][14] += bullets[i][16];
						bullets[i][15] += bullets[i][17];
						bullets[i][16] += bullets[i][7];
						bullets[i][17] += bullets[i][8];
						
						//判断是否落到地面弹起
						if ( (bullets[i][17] ^ bullets[i][8]) >0
								//竖直速度与加速度同向
								&& Math.abs(bullets[i][17])>=Math.abs(bullets[i][25])
								//这次的竖直速度已经达到初始速度，表示已经落到地面,现在弹起
								)
							{
							bullets[i][8] = (short)-bullets[i][8];//触地弹起
							bullets[i][17] = (short)(bullets[i][17]+bullets[i][8]);//触地弹起				
						    }
						break;
					// Mode 5 arcs until the XOR of the starting vy (field 25) and the current vy
					// goes negative, meaning their sign bits differ, and then flies level at speed
					// field 5 in its current horizontal direction. With a start of -6, this
					// already happens when vy reaches 0.
					case 5:
						bullets[i][14] += bullets[i][16];
						bullets[i][15] += bullets[i][17];
						bullets[i][16] += bullets[i][7];
						bullets[i][17] += bullets[i][8];
					
						//竖直速度方向与初始速度相反时，改为水平匀速运动
						if ( (bullets[i][25]  ^ bullets[i][17]) < 0)
							{
							bullets[i][17] = 0;
							bullets[i][8] = 0;
							bullets[i][16] = 
								(short)((bullets[i][16]>0)?bullets[i][5]:-bullets[i][5]);
			
						    }
						
						break;
					// Mode 6 moves only while the game state is 4. Field 27 counts the phases:
					// frames 0 to 4 fly with acceleration, and phase 5 turns the velocity level at
					// its approximate length. After that the bullet homes.
					case 6://第一次向上发射，后 追寻指定角色目标进行飞行
						
						if(MainGameCanvas.currentState == 4)//游戏进行中
						{
						if(bullets[i][27] <5)//向上飞行
						{
							bullets[i][27]++;
						

							bullets[i][14] += bullets[i][16];
							bullets[i][15] += bullets[i][17];
							bullets[i][16] += bullets[i][7];
							bullets[i][17] += bullets[i][8];
			
						}else
						if(bullets[i][27] ==5)//准备从空中寻找合适的目标
						{
							//加速度归0
							bullets[i][8] = 0;
							bullets[i][7] = 0;
							bullets[i][5] = (short)Utils.approxDistance(bullets[i][16], bullets[i][17]);
							bullets[i][16]  = bullets[i][5];
							bullets[i][17] = 0;
							
						   bullets[i][27]++;
						}else{
							// A target stays claimed while the actor's homingBullet still equals
							// this slot index. [25] == -1 means no target, and the bullet then
							// keeps its velocity.
							Actor actor;
						//先找个角色，没有就直线飞行
							if(bullets[i][25]>=0 &&  
									MainGameCanvas.actors[bullets[i][25]].homingBullet == i)
							{
								actor = MainGameCanvas.actors[bullets[i][25]];
								
							}
							else
							{
								actor =
							//在这里寻找最近的攻击目标，跟随 
								Actor.findNearestEnemy(
										bullets[i][14],
										bullets[i][15]);
								if(actor!=null)
								{
									// The claim is written both ways: bullet to actor in [25],
									// actor to bullet in homingBullet.
									bullets[i][25] = (short)actor.listIndex;
									//记录这个炮弹的下标位置
									actor.homingBullet = (short) i;
								}else bullets[i][25] = -1;
							}
					
						
						if(actor != null){
						  // Part box 1 of the target gives the aim point, which is the center of
						  // that box.
						  actor.getPartBox(1,Actor.sharedBoxA);
						//炮弹 粗糙转向
						int angle=angleBetween(bullets[i][14], bullets[i][15],
								(Actor.sharedBoxA[0] + Actor.sharedBoxA[2])>>1,
								(Actor.sharedBoxA[1] + Actor.sharedBoxA[3])>>1
								//角色的受攻击点在包围盒中心
								);
						//当前炮弹的朝向
						int currentHeading=0;
						int x = bullets[i][16];
						int y = bullets[i][17];
						if (x != 0 && y != 0)
				        {
				            // 比例法求出三角形角度
				            currentHeading = angleFromTan(Math.abs((y << TRIG_ACCURACY)
				                / x));
				            if (x < 0 && y < 0)
				            {
				                // 数学坐标系中的第二象限，屏幕坐标系中的左上
				                currentHeading = 180 - currentHeading;
				            }
				            else if (x < 0 && y > 0)
				            {
				                // 数学坐标系中的第三象限，屏幕中的左下
				                currentHeading = 180 + currentHeading;
				            }
				            else if (x > 0 && y > 0)
				            {
				                // 数学坐标系中的第四象限，屏幕中的右下
				                currentHeading = 360 - currentHeading;
				            }
				        }
				        else
				        {
				            if (x == 0)
				            {
				                if (y > 0)
				                {
				                    currentHeading = 270;
				                }
				                else
				                {
				                    currentHeading = 90;
				                }
				            }
				            else
				            {
				                if (y == 0)
				                {
				                    if (x > 0)
				                    {
				                        currentHeading = 0;
				                    }
				                    else
				                    {
				                        currentHeading = 180;
				                    }
				                }
						
				            }
				        }
				        //每次最多转向45度
				        if(Math.abs(angle-currentHeading)>45&&Math.abs(angle-currentHeading)<315){
				        	if(Math.abs(angle-currentHeading)<=180)
				        	angle = currentHeading+(angle > currentHeading?45:-45);
				        	else {
				        		angle = currentHeading+(angle > currentHeading?-45:45);
				        	}
				        }
				        //更新速度
				        if(angle<0)angle+=360;
				        else
				        if(angle>360)angle -=360;
				        int[] result = velocityFromAngle(bullets[i][5], angle);//速度向量
						bullets[i][16] = (short) result[0];
			            bullets[i][17] = (short) result[1];
			            // Picks the sprite direction for the new angle the same way spawn does and
			            // adds it to the base film stored in field 26. The sprite is mirrored
			            // whenever the bullet moves left.
			            int dirOffset=0;
			            for(;dirOffset<aimAngles.length;dirOffset++){
			            	//5*3个测试角度，在这里取舍
			            	if(Math.abs(angle-aimAngles[dirOffset])<=23){
			            		dirOffset/=3;
			            		break;
			            	}
			            }
			            if(dirOffset>=aimAngles.length)dirOffset=0;//没有匹配的角度
			           bullets[i][2] = (short)(dirOffset+bullets[i][26]);//设置当前frame索引
			            if(bullets[i][16]<0) bullets[i][22] = 1;//设置当前动画翻转
						else bullets[i][22] = 0;
						}
						
					// The bullet moves with the steered velocity, or with its unchanged velocity
					// when there is no target.
					bullets[i][14] += bullets[i][16];
					bullets[i][15] += bullets[i][17];
				  }
				}
				break;
				// Any other mode value leaves the bullet where it is.
				default:
						;
				}
			}
					
			// Runs for every active bullet that is past its delay. A bullet that has just been
			// recycled returns at once.
			checkCollision(bullets[i]/*子弹数组指针*/);
			
			// A bullet whose box no longer overlaps the view, or whose point lies outside it when
			// it has no box, is freed without a landing film.
			if(bullets[i][23]==1 /*有用的,处于激活状态*/
			&& !isInBounds(bullets[i])/*子弹不在视野中*/
			)
			{
				//回收吧
				recycle(bullets[i], false);
			}
		}
	}
	
	/**
	 * 根据当前的位置，画出子弹的位置，以及攻击力的效果
	 * @param g
	 */
	public static void draw(Graphics g)
	{
		// Limits drawing to the 480 by 320 screen area.
		g.clipRect(0,0,480,320);
		for(int i=0;i<bullets.length;i++)
		{
		  if(bullets[i][23] == 0/*空间没有利用*/)
		  {
			  continue;
		  }
		  // The start delay in field 13 counts down only here, one draw per frame, and the slot is
		  // not drawn until it reaches 0.
		  if(bullets[i][13] >0)
		  {
			  bullets[i][13]--;
			  continue;
		  }
			short[] curBullet = bullets[i];

			// One AnimationPlayer is created the first time it is needed and is then shared by
			// every bullet and effect.
			if (animator == null && curBullet[1] != -1)
			{//创建动画
				animator = new AnimationPlayer(GameData.animations[curBullet[1]], curBullet[14],
						curBullet[15]);
			}

			// Bullet positions are in world pixels. Subtracting the camera scroll gives screen
			// coordinates.
			int screenY = curBullet[15] - GameCamera.scrollY;
			// 画子弹,跟着偏移量走
			animator.drawFrame(g, curBullet[2], curBullet[20], curBullet[14]
					- GameCamera.scrollX, screenY, curBullet[22] == 1);

			curBullet[21]++;
			
			// Each frame of a film takes two entries in frameData, which is why the frame index is
			// doubled. Bits 10 to 14 of the first entry give how many draws the frame stays up,
			// from 0 to 31. An entry of 3 << 10 holds each frame for 3 draws.
			int filmStart = animator.data.filmOffsets[curBullet[2]];// film的起始帧
			int frameInfo = animator.data.frameData[filmStart+(curBullet[20] << 1)];// film的每个frame实例
			int frameTime = (frameInfo >> 10) & 0x1f;
			if (curBullet[21] >= frameTime)
			{// (2^5-1)
				curBullet[21] = 0;
				curBullet[20]++;

				// When the film ends, a recycling bullet (mode -1) or a mode 7 bullet frees its
				// slot. Any other bullet holds its last frame when field 11 is 0, or loops from
				// frame 0.
				if (curBullet[20] >= animator.data.filmFrameCounts[curBullet[2]])// 这个film已经播完
				{
					//根据是否播放完毕的最后一帧符号来回收子弹
					if(curBullet[0]==-1||curBullet[0]==7)
					{
						recycle(curBullet, false);
					}else{
					
					if (curBullet[11] == 0)// 停在最后一帧
					{
						curBullet[20]--;
					} else
					{
						
						curBullet[20] = 0;
					}
				 }	
				}
			}
		}
	}
	/**
	 * 处理子弹跟玩家或怪物的碰撞效果
	 * 会使用本类共享的 hitBox 和 otherBox
	 * @param curBullet 子弹数组指针
	 */
	private static void checkCollision(short[] curBullet)
	{
		
		/*子弹不存在*/if(curBullet[23]==0||MainGameCanvas.currentState != 4)return;
		/*正在回收*/if(curBullet[0]==-1)return;
		/*玩家攻击*/
			if(curBullet[24] ==  1 && curBullet[3] != 0) 
			{//准备攻击怪物
				// Player bullets with power left are tested against each actor on the active
				// chain. An actor whose class flag has bit 0 clear is skipped.
				Actor candidate;
				// Walks only active actors, through the nextLinks chain.
				for(int i = MainGameCanvas.firstActiveActor;
				   i != -1;
				   i = MainGameCanvas.nextLinks[i]
				   )
				{
					candidate = MainGameCanvas.actors[i];
					if ((GameData.classFlags[candidate.classId] & 0x1) == 0)continue;
					// Only actors with a positive stats[1], a zero invincibleTimer and the flag
					// test passing can be hit.
					if (candidate.stats[1] > 0 && candidate.invincibleTimer == 0 && candidate.hasFlag(0x80000008))
		            {//没死，没被晕
						computeBounds(curBullet, hitBox);
						candidate.getPartBox(1, otherBox);
						if (Utils.rectsOverlap(hitBox, otherBox))
						{//炮弹碰到怪物
							//剩余攻击力 = 攻击力 - 怪物防御，怪物晕的时候直接清零
							short bulletPower = curBullet[3];
							// The remaining power is the bullet's power minus the target's
							// stats[1]. A power of 5 against 3 leaves 2. The actor still receives
							// the full power through applyDamage.
							curBullet[3]=  candidate.invincibleTimer>0?
									0:  ( short)(  bulletPower - candidate.stats[1]) ;//剩余炮弹力
							candidate.applyDamage(bulletPower);
							
							if(candidate.classId != 32&& candidate.classId != 86&& candidate.classId != 87)
							{
								candidate.setAnim(0);
							}
							candidate.stunned = true;
							
							// Each of the returns below ends the check after the first actor hit,
							// so one bullet damages at most one actor per frame.
							recycle(curBullet, true);
							int id = candidate.classId ;
							int behaviorType = GameData.classTypes[candidate.classId];
							// Film 43 for ordinary targets. Class 87 with behaviorType not 26 keeps the
							// landing film. Behaviour type 26, or class 32 or 86, gets film 50.
							if(behaviorType != 26 && id != 32 && id != 86 && id != 87)
							{
								curBullet[2] = 43;
								return;
							}
							if(behaviorType != 26 && id != 32 && id != 86)
							{
								return;
							}
							curBullet[2] = 50;
							return;
						}
					}
			}
		}
			/*角色进攻*/               //怪物子弹，或者是炸弹
	else if(curBullet[24] == 0 && curBullet[3] != 0)
	{//下面是角色炮弹判断
         //攻击力还大于0的子弹
		computeBounds(curBullet, hitBox);
		// While the player shows animation 98, enemy bullets pass through without a test.
		if(MainGameCanvas.hunter.animId != 98)//98号动画不能被打
		{
			MainGameCanvas.hunter.getPartBox(1, otherBox);
		if (Utils.rectsOverlap(hitBox, otherBox))
		{//炮弹碰到玩家
		  
			MainGameCanvas.hunter.applyDamage(curBullet[3]);
	                    // Mode 8 bullets are not recycled on hitting the player, so they deal
	                    // damage again on every frame they overlap.
	                    if(curBullet[0] != 8)
	                    {
	                     recycle(curBullet, true);
	                    }
	                    
		
		}
	}
         }
	}
		
	/**
	 * 回收子弹，
	 * @param curBullet 子弹数组指针
	 * @param playImpact 是否先播放落地动画
	 */
	private static void recycle(short[] curBullet,boolean playImpact)
	  {
		// With playImpact false, the slot is simply freed. With true, the landing film in field 6
		// is used when there is one.
		if(playImpact)
		{
			// A negative landing film means there is nothing to play, so the slot is freed.
			if(curBullet[6] < 0)
			   {
				    //废弃子弹！！！
				    curBullet[23] = 0;
				   
			   }else
			   {
				   //切换到落地后的帧
				   curBullet[2] = curBullet[6];
		            // The film restarts at frame 0 with a fresh display count. Power drops to 0 so
		            // no later hit test fires. Field 6 becomes -1 so a second impact frees the
		            // slot. Mode -1 stops movement and lets draw free the slot when the film ends,
		            // and clearing field 12 turns off tile probing.
		            curBullet[20] = 0;
		            curBullet[21] = 0;
		            // 归位
		            curBullet[3] = 0;
		            curBullet[6] = -1;
		            //回收记号
	                 curBullet[0] = -1;
	                 curBullet[12] = 0;
			   }
			   
		}
		else
		{
			curBullet[23] = 0;
		}
		
	  }
	/**
	 * 测量子弹一个矩形大小
	 * 用来对游戏中的攻击判定等等地方作计算用
	 * @param curBullet 
	 * @param rect 用来保存矩形的一个short[4]数组
	 */
	private static final void computeBounds(short[] curBullet, short[] rect)
    {
        // The box is built from the offsets in fields 19 and 18 relative to the position. The
        // right and bottom edges use the absolute offsets, so negative offsets give a centered
        // box: offsets -6 and -4 at (100, 50) give (94, 46, 106, 54).
        rect[0] =(short)( curBullet[19] + curBullet[14]);
        rect[1] =(short)( curBullet[18] + curBullet[15]);
       
        rect[2] = (short)(  Math.abs(curBullet[19])+ curBullet[14]);
        rect[3] = (short) (  Math.abs(curBullet[18])+ curBullet[15]);
    }

	/**
	 * 子弹是否还在视野范围内
	 * @param curBullet 子弹数组指针
	 */
	private static final boolean isInBounds(short[] curBullet)
	{
		boolean inside = true;
		// A bullet with both offsets 0 is treated as a point and tested against the view edges,
		// inclusive. Otherwise its box, built in the shared otherBox, must overlap the view.
		if(curBullet[19] == 0 && curBullet[18] == 0)
		{
			//没有包围盒，只看坐标点
			if(curBullet[14] < GameCamera.viewRect[0] || curBullet[14] > GameCamera.viewRect[2]
					|| curBullet[15] < GameCamera.viewRect[1] || curBullet[15] > GameCamera.viewRect[3])
			{
				inside = false;
			}
		}
		else
		{
			computeBounds(curBullet, otherBox);
			inside = Utils.rectsOverlap(GameCamera.viewRect, otherBox);
		}
		return inside;
	}


	/**
	 * 此方法会向子弹列表 传递新的将要生产的子弹，
	 * 并设定它的坐标位置
	 * @param pattern 子弹模板组
	 * @param originX  原点 X
	 * @param originY  原点 Y
	 * @param flipped 是否翻转
	 * @param attackEnemies 是否攻击角色
	 */
	public static void spawn(short[][] pattern, int originX, int originY,boolean flipped,boolean attackEnemies)
	{
		  // The slot index i and the template index j move separately. j advances only when a free
		  // slot takes a row, and rows left over once the pool is full are not spawned.
		  short[] templateRow ;
		  Debug.check(pattern != null&&pattern.length>0,"子弹组为null，或长度为0！！");
		  int j = 0;//原始索引
	      for(int i = 0;i < bullets.length;i++)//i是当前已废弃子弹的索引，但是j才是我们的模板的索引号
	      {
	    	  if(j>=pattern.length) 
	    	  {
	    		  break;
	    	  }
	    	  if(bullets[i][23]!=0)
	    	  {
	    		 ;
	    	  }else
	    	  {
	    		  //表示没有被利用，
	    		  templateRow = pattern[j] ;
	    		  // Only the 14 configuration fields are copied. The runtime fields from 14 onward
	    		  // are set below.
	    		  System.arraycopy(templateRow, 0, bullets[i], 0, 14);//复制子弹信息到子弹列表
	    		  if(flipped )
	    		  {
	    			  // Mirroring reflects the angle about the vertical, so 30 becomes 150, and it
	    			  // negates the horizontal acceleration and the x offset.
	    			  bullets[i][4] = (short)(180 - bullets[i][4]);
	    			  bullets[i][7] = (short)-bullets[i][7];
	    			  bullets[i][9] = (short)-bullets[i][9];
	    		  }
				  // The start position is the given origin plus the template offset, after any
				  // mirroring.
				  bullets[i][14] = (short)(bullets[i][9] + originX);
				  bullets[i][15] = (short)(bullets[i][10] + originY);
				  //根据角度从新创建子弹的速度向量!!
				  
				  if(bullets[i][0]==0||bullets[i][0]==3||bullets[i][0]==4
						  ||bullets[i][0]==5||bullets[i][0]==7||bullets[i][0]==8||bullets[i][0]==9)
				  {
					  //恒速度
					//角度
					  int  angle = bullets[i][4] ;
	                    int[] result = velocityFromAngle(bullets[i][5], angle);//速度向量
	                    bullets[i][16] = (short) result[0];
	                    bullets[i][17] = (short) result[1];
	                    }
				  else if(bullets[i][0] ==1||bullets[i][0] ==2)
				  {
					  //瞄准玩家
					  int  angle=angleBetween(bullets[i][14], bullets[i][15],
								(MainGameCanvas.hunter.positionX) >> 8,
								((MainGameCanvas.hunter.positionY ) >> 8)-17
								//增加玩家的受攻击点
								);
				       
			    	  int[] result = velocityFromAngle(bullets[i][5], angle);//速度向量
							 bullets[i][16] = (short) result[0];
				             bullets[i][17] = (short) result[1];
					  
				  }
                  else if(bullets[i][0] == 6 && MainGameCanvas.currentState == 4)
				  {
                	  // The mode 6 start velocity uses the template angle. Field 25 is set to -1
                	  // so the first homing frame searches for a target.
                	  int  angle=bullets[i][4];
                	  
                	  //要追踪的角色
                	  bullets[i][25] = -1;
                	  
                	  //初始速度
                	  int[] result = velocityFromAngle(bullets[i][5],angle);
                	   
                		 bullets[i][16] = (short) result[0];
					     bullets[i][17] = (short) result[1];

					     // For mode 6 this flip is later replaced by flipped below, until homing sets
					     // it again.
					     if(bullets[i][16]<0) bullets[i][22] = 1;//设置当前动画翻转，0，1
					     else bullets[i][22] = 0;
					     
					     //保存第一帧的索引偏移量
					     bullets[i][26] = bullets[i][2];
					   
					     int dirOffset =0;
						for(;dirOffset<aimAngles.length;dirOffset++){
			            	//5*3个测试角度，在这里取舍
			            	if(Math.abs(angle-aimAngles[dirOffset])<=23){
			            		dirOffset/=3;
			            		break;
			            	}
			            }
						if(dirOffset>=aimAngles.length)dirOffset=0;//没有匹配的角度
						//选择一个方向的飞行offset
						bullets[i][2] = (short)(bullets[i][26]+dirOffset);
			            
						bullets[i][27] = 0;
				  }
				  //初始化[25]：4、5 保存初始Y速度，6 保存追踪目标，其它归0
				  if(bullets[i][0] ==4||bullets[i][0] == 5)
				  {
					  bullets[i][25] = bullets[i][17];
				  }
				  else if(bullets[i][0]== 6)
				  {
					  ;
				  }
				  else
				  {
					  bullets[i][25] = 0;
				  }
				  //设定帧的index
				  bullets[i][20] =0;
				  
				  //初始延迟为0
				  bullets[i][21] = 0;
				  
				  //是否翻转
				  bullets[i][22] =(short) (flipped? 1 : 0);
				  
				  //激活这个子弹
				  bullets[i][23] = 1;
				  
				  //是否攻击角色
				  bullets[i][24] =(short) (attackEnemies? 1 : 0);
				  
					 // Sets the shared player to this bullet's film so it can read that film's
					 // first-frame box. Field 19 takes the x offset and field 18 the y offset.
					 int typeIndex = bullets[i][1];
					 MapObject animData = GameData.animations[typeIndex];
					 if(animator == null)
					 {
						 animator = new AnimationPlayer(animData, bullets[i][14], bullets[i][15]);
					 }
					 animator.setAnimation(bullets[i][2]);//指定film 的类型
					 
	                    Debug.check(animData != null, "子弹动画空");
		                 
	                    //得到子弹第一帧的包围盒偏移
	                    short[] frameBox = animator.getFrameBox( (byte)1, bullets[i][2], bullets[i][20]);
		                 
	                    bullets[i][19] = frameBox[0];
		                 bullets[i][18] = frameBox[1];
		                 //不在视野内就回收
		                 if(!isInBounds(bullets[i]))
		                 {
		                	 recycle(  bullets[i], false );
		                 }
		                 // The immediate hit test lets a bullet that spawns overlapping a target
		                 // hit it before its first update.
		                 checkCollision(bullets[i]);
		                 j++;//在模板数组上移动
	    		  
	    	  }
	      }
	}
	
	

    /** Number of bits obtained via table lookup */
    private static final int TRIG_ACCURACY = 20;
	
	/**
	 * 根据速度和角度得到速度向量
	 * @param speed
	 * @param angle
	 * @return
	 */
private static int[] velocityFromAngle(int speed,int angle)
{
    // Folds the angle into a reference angle from 0 to 90 to look up sine and cosine, scales the
    // speed by them with a 20-bit shift, and then sets the signs by quadrant. Speed 16 at 150
    // degrees uses the reference angle 30, giving x = 908093*16 >> 20 = 13 and y = 524287*16 >> 20
    // = 7, and so returns (-13, -7).
    int sinA=0;
    int cosA=0;
			// A negative angle gets one turn of 360 added.
			if(angle<0)angle+=360;
		
		 int x,y;
		    if(angle==180||angle==0)
		    {
		    	sinA=sinTable[0];
		    	cosA=cos(0);
		    }else if(angle==270||angle==90)
		    {
		    	sinA=sinTable[90];
		    	cosA=cos(90);
		    }else if(angle>0&&angle<90)
		    {
		    	sinA=sinTable[angle];
	            cosA=cos(angle);
		    }else if(angle>90&&angle<180)
		    {
		    	sinA=sinTable[180-angle];
                cosA=cos(180-angle);
		    }else if(angle>180&&angle<270)
		    {
		    	sinA=sinTable[angle-180];
		    	cosA=cos(angle-180); 
		    }else
		    {
		    	sinA=sinTable[360-angle];
		    	cosA=cos(360-angle);
		    }
           x= (cosA*speed>>20);
            y = (sinA*speed>>20);

    // x is negative for angles between 90 and 270. y is negative for angles between 0 and 180,
    // because screen y grows downward.
    return new int[]{angle>90&&angle<270?-x:x ,angle>0&&angle<180 ?-y:y};
}

    /**
     *  存放着与从0°到90°的角度对应的正弦值。
     */
    static private final int[] sinTable;

    /**
     *  存放着与从0°到90°的角度对应的正切值。
     */
    static private final int[] tanTable;
    /**
     * 查表求得最接近X/Y的下标
     *
     * @param arg 正切值，扩大2^20倍
     * @return 查表得到的角度
     */
    static private final int angleFromTan(int arg)
    {
        //arg取值Y/X的商，在查表中取最接近的值
        for (int res = tanTable.length - 2; res >= 0; res--)//90
        {
            //从高往低找,只要找到 了最接近的一个值
            if (tanTable[res] <= arg  && arg <= tanTable[res + 1])  
            {
                // The scan runs from the top down and returns the lower degree of the first
                // interval that holds arg. A ratio that equals a table entry therefore takes the
                // higher interval: exactly tan[45] returns 45.
                return res;
            }
        }

        // Falls back to 90 when no interval holds arg.
        return 90;
    }
    
	 public static final void clear()
	 {
		 // Only marks every slot free. The other fields stay until spawn overwrites them.
		 for(int i=0;i < bullets.length;i++)
	      {
			 bullets[i][23] = 0;
			
	      }
	 }
	 
	 /**
		 * 画特效
		 * 
		 * @param g
		 */
		public static void drawEffects(Graphics g)
		{
			g.clipRect(0,0,480,320);
			for(int i=0;i<effects.length;i++)
			{
			  // Effect slots use field 10 as the in-use mark and field 2 as a countdown of frames
			  // before the effect first shows.
			  if(effects[i][10] == 0/*空间没有利用*/)
			  {
				  continue;
			  }
			  if(effects[i][2] >0)
			  {
				  effects[i][2]--;
				  continue;
			  }
				short[] effectSlot = effects[i];

				if (animator == null && effectSlot[0] != -1)
				{//创建动画
					animator = new AnimationPlayer(GameData.animations[effectSlot[0]], effectSlot[5],
							effectSlot[6]);
				}

				// 画特效,跟着偏移量走
				animator.setPosition( effectSlot[5]
						, effectSlot[6]);
				animator.draw(g);
				if (animator != null)
				{
					animator.update();// 刷一下指针时间，还有动作
				}
				
				// When the shared player reports isHeld(4), the slot is freed, so the effect stops
				// after that frame.
				if(animator.isHeld(4))
				{
					effectSlot[10] = 0;
				}
				
			}
		}
	 
}
