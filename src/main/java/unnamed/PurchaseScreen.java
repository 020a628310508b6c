/*
 * Sells in-game items by SMS and applies each item once payment succeeds. open maps the item type
 * to one of four SMS code rows, asks CounterFlags whether it can still be bought, and switches to
 * state 21. Each handleKey call then moves a small state machine held in static flags: confirm
 * sends the message and sets waitingSms, later calls poll the SMS result into purchaseSucceeded or
 * purchaseFailed, and a further confirm or cancel leaves. paint shows the message that matches
 * these flags, and paintBackground with update run a timed logo display.
 */
package unnamed;

import game.CGame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lt.fenrania.qq.QQSMS;

public final class PurchaseScreen extends BaseScreen {
    @Override
    public final void loadResources() {
        // loadImage is given the current field and its result replaces it; releaseResources drops
        // both references.
        logoImage = ResourceLoader.loadImage("logo_2", logoImage);
        logoImageAlt = ResourceLoader.loadImage("logo_3", logoImageAlt);
    }

    @Override
    public final void paintBackground(Graphics g) {
        Dialog.paint(g, 0xffffff);
        // With logoTimer at 40 or more logo_2 is drawn at the origin, from 0 to 39 logo_3 at x 40;
        // below 0 or with a missing image only the white fill shows. Anchor 20 is TOP|LEFT.
        if (CGame.logoTimer >= 40 && logoImage != null) {
            g.drawImage(logoImage, 0, 0, 20);
        } else if (CGame.logoTimer >= 0 && logoImageAlt != null) {
            g.drawImage(logoImageAlt, 40, 0, 20);
        }
    }

    @Override
    public final void releaseResources() {
        logoImage = null;
        logoImageAlt = null;
    }

    @Override
    public final void open(byte idx) {
        itemType = idx;
        // itemIndex picks the SMS code row: type 1 goes to row 0, types 3 and 5 to row 1, types 2
        // and 7 to 10 to row 2, types 4 and 6 to row 3; other types keep the previous itemIndex.
        switch (idx) {
            case 1:
                itemIndex = 0;
                break;
            case 2:
                // fall-through
            case 7:
                // fall-through
            case 8:
                // fall-through
            case 9:
                // fall-through
            case 10:
                itemIndex = 2;
                break;
            case 3:
                // fall-through
            case 5:
                itemIndex = 1;
                break;
            case 4:
                // fall-through
            case 6:
                itemIndex = 3;
                break;
            default:
                break;
        }
        // checkCounter 0 opens the purchase prompt, 1 sends handleKey and paint down the
        // already-bought dialog path, and any other value leaves inPurchase unchanged.
        switch (CounterFlags.checkCounter(idx)) {
            case 0:
                // purchasing allowed; proceed with item-specific setup
                inPurchase = true;
                statusText = itemDescriptions[itemType];
                // The SMS text is fetched here so the first paint can show it; paint puts in a
                // failure message if it is null.
                smsContent = QQSMS.getSMSContents(Integer.valueOf(smsItems[itemIndex][0]));
                // For revive the UI layout is loaded and the animation sheets are set back to
                // CGame.savedAnimation before the screen opens; the layout is released again when
                // the revive purchase ends.
                if (itemType == 2) {
                    UiLayout.load(false);
                    Animation.sheets = CGame.savedAnimation;
                    UiLayout.stateCache.clear();
                }
                break;
            case 1:
                // cannot be purchased (already bought / limit reached)
                inPurchase = false;
                break;
            default:
                break;
        }
        // Every path through open ends in state 21, the state paint checks for.
        CGame.changeState((byte) 21);
    }

    @Override
    public final void handleKey(int keyCode) {
        if (!inPurchase) {
            // readyToAct lets the dialog setup run once per visit and is set again after the
            // dialog is dismissed; type 6 gets its own message and the others share one.
            if (readyToAct) {
                Dialog.visible = true;
                Dialog.state = 2;
                if (itemType == 6) {
                    Dialog.message = "主角等级已达上限!";
                } else {
                    Dialog.message = "已经购买！";
                }
                readyToAct = false;
            }
            if (Dialog.visible && Dialog.state == 2 && Prompt.isDismissed()) {
                readyToAct = true;
                CGame.changeState(CGame.state);
            }
        } else {
            // In-game purchase logic
            Prompt.reset();
            // Once a result is showing, only confirm or cancel leaves: revive goes to state 4 on
            // success and 5 on failure and releases the layout, while other items call
            // changeState(CGame.state).
            if (purchaseSucceeded) {
                waitingSms = false;
                if (keyCode == confirmKey || keyCode == cancelKey) {
                    purchaseSucceeded = false;
                    readyToAct = true;
                    if (itemType == 2) {
                        CGame.changeState((byte) 4);
                        UiLayout.release();
                    } else {
                        CGame.changeState(CGame.state);
                    }
                }
            } else if (purchaseFailed) {
                waitingSms = false;
                if (keyCode == confirmKey || keyCode == cancelKey) {
                    purchaseFailed = false;
                    if (itemType == 2) {
                        CGame.changeState((byte) 5);
                        UiLayout.release();
                    } else {
                        CGame.changeState(CGame.state);
                    }
                }
            } else {
                // Polled only while no result is showing: 1 means success and -1 failure, each
                // honoured only if a message was sent (smsPending); any other value keeps waiting.
                int smsState = QQSMS.getSMSstate();
                if (smsState == 1 && smsPending) {
                    smsPending = false;
                    purchaseSucceeded = true;
                    waitingSms = false;
                    readyToAct = true;
                    // smsPending is cleared before the effect is applied, so a later call that
                    // reads the same state cannot apply it a second time.
                    switch (itemType) {
                        case 1: // full version
                            CounterFlags.counters[itemType] = 1;
                            Background.activeIndex = -1;
                            break;
                        case 2: // Revive hero
                            // Revive refills stats[2] from stats[3] and stats[4] from stats[5],
                            // clears flag 8192, sets flags 16 and 8, and puts the player back in
                            // state 0 with recoverTimer 100.
                            Hud.reviveEffect = 100;
                            CGame.player.clearFlag(8192);
                            CGame.player.setFlag(16);
                            CGame.player.setFlag(8);
                            CGame.player.stats[2] = CGame.player.stats[3];
                            CGame.player.stats[4] = CGame.player.stats[5];
                            CGame.player.recoverTimer = 100;
                            CGame.player.setState((short) 0);
                            CGame.reviveOffered = false;
                            break;
                        case 3: // Add gold
                            CGame.player.addGold(2000);
                            break;
                        case 4: // double experience
                            // fall-through
                        case 5: // double gold
                            CounterFlags.counters[itemType] = 1;
                            break;
                        case 6: // Level up
                            // Level-up adds to its counter instead of setting it: two purchases
                            // leave it at 6.
                            CounterFlags.counters[itemType] += 3;
                            CGame.player.levelUp(3);
                            break;
                        case 7: // timed boosts
                            // fall-through
                        case 8:
                            // fall-through
                        case 9:
                            // fall-through
                        case 10:
                            CounterFlags.counters[itemType] = 1;
                            // Types 7 to 10 map to rewards 1 to 4; e.g. type 9 activates reward 3.
                            Rewards.activate(itemType - 7 + 1);
                            break;
                        default:
                            break;
                    }
                    // After every success the current storage record is written under two keys and
                    // a third key is set to 1.
                    Storage.write("LT_GDZW_ROL", Storage.current);
                    Storage.write("LT_GDZW_SEN", Storage.current);
                    Storage.write("LT_GDZW_PUB", 1);
                    readyToAct = true;
                } else if (smsState == -1 && smsPending) {
                    smsPending = false;
                    purchaseFailed = true;
                    waitingSms = false;
                    // On failure type 1 resets Background.activeIndex and revive clears
                    // reviveOffered, the same as on cancel.
                    switch (itemType) {
                        case 1:
                            Background.activeIndex = -1;
                            break;
                        case 2:
                            CGame.reviveOffered = false;
                            break;
                        default:
                            break;
                    }
                    readyToAct = true;
                }
                // Clearing readyToAct and setting waitingSms stops the message from being sent
                // again while a result is pending; the key that brings a result sends nothing.
                if (keyCode == confirmKey && readyToAct && !purchaseSucceeded && !purchaseFailed) {
                    smsPending = true;
                    waitingSms = true;
                    readyToAct = false;
                    // The text is fetched again just before sending, from the same code row that
                    // is sent.
                    smsContent = QQSMS.getSMSContents(Integer.valueOf(smsItems[itemIndex][0]));
                    QQSMS.sendMessage(Integer.valueOf(smsItems[itemIndex][0]), smsItems[itemIndex][1]);
                }
                // Cancel is ignored while a result is awaited. Type 1 resets
                // Background.activeIndex and falls into the default exit; revive clears
                // reviveOffered and goes to state 5 instead. All overlay flags are then cleared
                // for the next visit.
                if (keyCode == cancelKey && !waitingSms) {
                    switch (itemType) {
                        case 1:
                            Background.activeIndex = -1;
                            // fall-through
                        default:
                            CGame.changeState(CGame.state);
                            break;
                        case 2:
                            CGame.reviveOffered = false;
                            CGame.changeState((byte) 5);
                            break;
                    }
                    readyToAct = true;
                    purchaseFailed = false;
                    purchaseSucceeded = false;
                    waitingSms = false;
                    Prompt.reset();
                }
            }
            Dialog.touchCount = 0;
        }
    }

    @Override
    public final void handlePointer(CGame game, int x, int y) {
        // Outside a purchase, taps go to the dialog; during one, taps are ignored while waiting
        // for the result, and otherwise become keys 6 and 7 through keyPressed so handleKey treats
        // them as key presses.
        if (!inPurchase) {
            Dialog.handleTouch(game, x, y);
        } else if (!waitingSms) {
            // confirm button, then cancel button
            if (Geometry.contains(x, y, new short[]{110, 140, 170, 165})) {
                game.keyPressed(6);
            }
            if (Geometry.contains(x, y, new short[]{230, 140, 290, 165})) {
                game.keyPressed(7);
            }
        }
    }

    @Override
    public final void paint(Graphics g) {
        // The scene behind the overlay depends on the state: 4 draws the game, 17 the menu, and in
        // state 21 only the revive purchase draws the game behind it.
        switch (CGame.state) {
            case 4:
                CGame.drawGameScreen(g);
                break;
            case 17:
                CGame.drawMenuScreen(g);
                break;
            case 21:
                if (itemType == 2) {
                    CGame.drawGameScreen(g);
                }
                break;
            default:
                break;
        }
        if (!inPurchase) {
            Dialog.paint(g);
        } else if (waitingSms) {
            UiLayout.paintCell(g, 11, 1);
            statusText = "付费中，请稍候...";
            UiLayout.drawText(g, statusText, 11, 2, 3, 0xffffff);
        } else if (purchaseSucceeded) {
            Background.draw(g, 11);
            // A shared prefix is followed by the item's own suffix from successMessages, indexed
            // by itemType 1 to 10.
            statusText = new StringBuffer("购买成功,祝您游戏愉快!")
                .append(successMessages[itemType]).toString();
            UiLayout.drawText(g, statusText, 11, 2, 3, 0xffffff);
        } else if (purchaseFailed) {
            Background.draw(g, 11);
            statusText = "购买失败!";
            UiLayout.drawText(g, statusText, 11, 2, 3, 0xffffff);
        } else {
            Background.draw(g, 11);
            if (smsContent == null) {
                smsContent = "获取信息失败！";
            }
            UiLayout.drawText(g, new StringBuffer().append(statusText).append(smsContent).toString(), 11, 2, 3, 0xffffff);
        }
    }

    @Override
    public final void update() {
        // logoTimer counts up once per update; paintBackground switches logos at 40, and once it
        // passes 60 the game moves to state 18 with navigator entry 0 selected.
        if (++CGame.logoTimer > 60) {
            CGame.changeState((byte) 18);
            Navigator.select((byte) 0);
        }
    }

    @Override
    public final void onHide() {
    }

    private static boolean inPurchase;  // flag for in-purchase state
    private static byte itemIndex; // index into smsItems pairs (0..3)
    private static byte itemType;  // current purchase item type id
    private static String smsContent; // SMS body shown by paint
    private static boolean readyToAct = true; // ready to handle input (close / confirm)
    private static boolean smsPending; // waiting for SMS result
    private static boolean waitingSms; // overlay "processing" state
    private static boolean purchaseSucceeded; // success overlay active
    private static boolean purchaseFailed; // failure overlay active
    private static int confirmKey = 6; // key code for confirm
    private static int cancelKey = 7; // key code for cancel
    /**
     * Row index is itemIndex; Integer.valueOf parses column 0 into the code given to the SMS API,
     * and column 1 is sent with it.
     */
    private static String[][] smsItems = {{"1", "关卡"}, {"2", "金钱"}, {"3", "特殊道具"}, {"4", "快速升级"}}; // SMS item pairs (code, name)
    private static Image logoImage; // primary logo image
    private static Image logoImageAlt; // alternate logo image
    private static String statusText = ""; // current status text for paint
    private static String[] successMessages = {"", "激活正版游戏成功。", "恭喜您原地复活成功。", "恭喜您成功购买2000枚金币。", "恭喜您激活双倍经验成功。", "恭喜您激活双倍金币成功。", "恭喜您主角等级已经提升三级。", "恭喜您开启宙斯之臂成功。", "恭喜您开启光能之触成功。", "恭喜您开铁指虎成功。", "恭喜您开启斩首者成功。"}; // success message suffixes (index = itemType)
    /**
     * Description shown before the SMS text in the prompt, indexed by itemType; index 0 is empty.
     */
    private static final String[] itemDescriptions = new String[]{"", "战斗刚刚开始，摧毁导弹的重任是否能够完成？众多机械手臂即将为你展现。爽快战斗不容错过。", "英雄怎能半途而废？站起来你的使命还没完成。", "想变的更富有？直接购买2000枚金币，让你不再为钱发愁。", "嫌升级慢？获得双倍经验让你获得更多经验。", "获得金币数量翻倍，刷钱更轻松。", "一次性提升当前人物等级三级轻松对抗反叛军。", "开启宙斯之臂,8秒内获得回能量效果。", "开启光能之触,8秒内获得暴击几率。", "开启铁指虎,8秒内获得攻击增加。", "开启斩首者,8秒内获得斩杀效果（血量在30%以下一击必杀）。"};
}
