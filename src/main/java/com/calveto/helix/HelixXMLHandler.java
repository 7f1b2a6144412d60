/*
 * Restores a saved game from SAX events: each start element writes its attributes straight into
 * the GamePlayGround given to the constructor, with no state of its own besides that reference.
 * The game element fills score, money, HQ lives and the level counters; helix places the
 * helicopter and its load; bunkers fills the two bunkers; each ownsoldier and enemy element
 * appends one entry. The playground must already hold the HQ at ownUnits index 0 and bunkers at 1
 * and 2, because those entries are cast and written, not created, while soldiers and enemies are
 * added after whatever the lists already hold.
 */
package com.calveto.helix;

import com.calveto.helix.units.UnitBunker;
import com.calveto.helix.units.UnitEnemyStandard;
import com.calveto.helix.units.UnitHQ;
import com.calveto.helix.units.UnitOwnSoldier;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Načtení rozehrané hry z XML, které zapisuje HelixStorage.storeGameState; hodnoty se zapisují
 * rovnou do hrací plochy.
 */
public class HelixXMLHandler extends DefaultHandler {

    // hrací plocha, do které se hra nahrává
    private GamePlayGround game;

    public HelixXMLHandler(GamePlayGround game) {
        this.game = game;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) {
        // bez jmenných prostorů je jméno elementu v qName
        String name = qName.length() > 0 ? qName : localName;
        // Elements with any other name, such as the document root, match no branch and are
        // skipped.
        if (name.equals("game")) {
            game.score = number(atts, "score");
            game.money = number(atts, "money");
            ((UnitHQ) game.ownUnits.get(0)).lives = number(atts, "hqlives");
            game.level = number(atts, "level");
            game.levelEnemyCount = number(atts, "levelenemycount");
            game.levelEnemyAtOnce = number(atts, "levelenemyatonce");
            game.levelTotalTimeCounter = number(atts, "leveltotaltime");
            game.levelTimeCounter = number(atts, "leveltimecounter");
            game.levelTimeLimit = number(atts, "leveltimelimit");
        } else if (name.equals("helix")) {
            // vrtulník zůstane stát na uložené pozici
            game.helix.setPosition(number(atts, "posx"), number(atts, "posy"));
            // The destination is copied from posX and posY after setPosition, so it relies on
            // setPosition having stored the new coordinates first.
            game.helix.dstX = game.helix.posX;
            game.helix.dstY = game.helix.posY;
            game.helix.ammoInside = number(atts, "ammo");
            game.helix.soldiersInside = number(atts, "soldiers");
            game.helix.height = number(atts, "height");
        } else if (name.equals("bunkers")) {
            ((UnitBunker) game.ownUnits.get(1)).soldiersInside = number(atts, "units1");
            ((UnitBunker) game.ownUnits.get(2)).soldiersInside = number(atts, "units2");
            ((UnitBunker) game.ownUnits.get(1)).lives = number(atts, "lives1");
            ((UnitBunker) game.ownUnits.get(2)).lives = number(atts, "lives2");
        } else if (name.equals("ownsoldier")) {
            // Units are built from game.res, so the playground's resources must exist before
            // parsing starts.
            UnitOwnSoldier soldier = new UnitOwnSoldier(game.res);
            soldier.setPosition(number(atts, "posx"), number(atts, "posy"));
            soldier.lives = number(atts, "lives");
            game.ownUnits.add(soldier);
        } else if (name.equals("enemy")) {
            // mrtvý nepřítel zůstává jako null, aby seznam držel počet nasazených
            if (number(atts, "lives") == 0) {
                game.enemies.add(null);
            } else {
                UnitEnemyStandard enemy = new UnitEnemyStandard(game.res);
                enemy.setPosition(number(atts, "posx"), number(atts, "posy"));
                enemy.lives = number(atts, "lives");
                game.enemies.add(enemy);
            }
        }
    }

    // celé číslo z atributu
    private int number(Attributes atts, String name) {
        // Attributes.getValue gives null for a missing attribute, and Integer.parseInt throws
        // NumberFormatException for null or non-integer text, so one bad attribute ends
        // startElement with that exception and leaves the fields before it already written.
        return Integer.parseInt(atts.getValue(name));
    }
}
