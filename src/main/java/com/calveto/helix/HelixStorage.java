/*
 * Saves a running game from GamePlayGround into an XML stream and parses such a stream back into a
 * playground. storeGameState writes one root element holding a game, a helix and a bunkers
 * element, then one ownsoldier element per soldier unit and one enemy element per enemies entry.
 * loadStoredGameState runs a SAX parse with HelixXMLHandler, built around the given playground, as
 * the content handler. Both methods close the given stream only when they finish without an
 * exception, and they log errors instead of throwing them.
 */
package com.calveto.helix;

import android.util.Log;
import android.util.Xml;

import com.calveto.helix.units.UnitBunker;
import com.calveto.helix.units.UnitHQ;
import com.calveto.helix.units.UnitOwnSoldier;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

/**
 * Uložení a načtení rozehrané hry do XML.
 */
public class HelixStorage {

    public Boolean isGameSaved() {
        return false;
    }

    public void storeGameState(FileOutputStream fileos, GamePlayGround game) {
        XmlSerializer serializer = Xml.newSerializer();
        try {
            // The stream is written as UTF-8, and passing true to startDocument declares the
            // document standalone.
            serializer.setOutput(fileos, "UTF-8");
            serializer.startDocument(null, true);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            // menu, config
            serializer.startTag(null, "root");
            // zapis vlastni hry a hodnot
            serializer.startTag(null, "game");
            serializer.attribute(null, "score", String.valueOf(game.score));
            serializer.attribute(null, "money", String.valueOf(game.money));
            // The ownUnits list must hold the UnitHQ at index 0 and the UnitBunker units at
            // indexes 1 and 2. Any other type at these indexes throws a ClassCastException, which
            // the catch below logs, leaving a partly written file.
            serializer.attribute(null, "hqlives", String.valueOf(((UnitHQ) game.ownUnits.get(0)).lives));
            serializer.attribute(null, "level", String.valueOf(game.level));
            serializer.attribute(null, "levelenemycount", String.valueOf(game.levelEnemyCount));
            serializer.attribute(null, "levelenemyatonce", String.valueOf(game.levelEnemyAtOnce));
            serializer.attribute(null, "leveltotaltime", String.valueOf(game.levelTotalTimeCounter));
            serializer.attribute(null, "leveltimecounter", String.valueOf(game.levelTimeCounter));
            serializer.attribute(null, "leveltimelimit", String.valueOf(game.levelTimeLimit));
            serializer.endTag(null, "game");
            // uloz helix
            serializer.startTag(null, "helix");
            serializer.attribute(null, "posx", String.valueOf(game.helix.posX));
            serializer.attribute(null, "posy", String.valueOf(game.helix.posY));
            serializer.attribute(null, "ammo", String.valueOf(game.helix.ammoInside));
            serializer.attribute(null, "soldiers", String.valueOf(game.helix.soldiersInside));
            serializer.attribute(null, "height", String.valueOf(game.helix.height));
            serializer.endTag(null, "helix");
            // bunkers
            serializer.startTag(null, "bunkers");
            serializer.attribute(null, "units1", String.valueOf(((UnitBunker) game.ownUnits.get(1)).soldiersInside));
            serializer.attribute(null, "units2", String.valueOf(((UnitBunker) game.ownUnits.get(2)).soldiersInside));
            serializer.attribute(null, "lives1", String.valueOf(((UnitBunker) game.ownUnits.get(1)).lives));
            serializer.attribute(null, "lives2", String.valueOf(((UnitBunker) game.ownUnits.get(2)).lives));
            serializer.endTag(null, "bunkers");

            // soldiers
            for (int i = 3; i < game.ownUnits.size(); i++) {
                // The loop starts at 3 to skip the HQ and the two bunkers. Null entries and
                // non-soldier units are left out, so the number of ownsoldier elements can be
                // lower than size minus 3.
                if (game.ownUnits.get(i) != null && game.ownUnits.get(i) instanceof UnitOwnSoldier) {
                    serializer.startTag(null, "ownsoldier");
                    serializer.attribute(null, "posx", String.valueOf(((UnitOwnSoldier) game.ownUnits.get(i)).posX));
                    serializer.attribute(null, "posy", String.valueOf(((UnitOwnSoldier) game.ownUnits.get(i)).posY));
                    serializer.attribute(null, "lives", String.valueOf(((UnitOwnSoldier) game.ownUnits.get(i)).lives));
                    serializer.endTag(null, "ownsoldier");

                }
            }

            // vezmi kazdeho nepritele
            for (int i = 0; i < game.enemies.size(); i++) {
                if (game.enemies.get(i) != null) {
                    serializer.startTag(null, "enemy");
                    serializer.attribute(null, "posx", String.valueOf(game.enemies.get(i).posX));
                    serializer.attribute(null, "posy", String.valueOf(game.enemies.get(i).posY));
                    serializer.attribute(null, "lives", String.valueOf(game.enemies.get(i).lives));
                    serializer.endTag(null, "enemy");
                } else {
                    // A null slot still writes an enemy element, with lives 0 and no position.
                    // This keeps the number of enemy elements equal to enemies.size(): a list of
                    // [enemy, null, enemy] gives three elements, and the middle one has only
                    // lives="0".
                    serializer.startTag(null, "enemy");
                    serializer.attribute(null, "lives", String.valueOf(0));
                    serializer.endTag(null, "enemy");
                }
            }

            // konec
            serializer.endTag(null, "root");
            serializer.endDocument();
            // Flushing before the close makes sure the serializer's buffered output reaches the
            // file.
            serializer.flush();
            fileos.close();
        } catch (Exception e) {
            // Every failure, whether an I/O error or a bad cast, ends here. The caller gets no
            // signal, and the stream stays open.
            Log.e("Exception", "error occurred while creating xml file");
        }
    }

    /**
     * The stream is expected to hold XML in the layout that storeGameState writes, read from its
     * start.
     */
    public void loadStoredGameState(FileInputStream file, GamePlayGround game) {
        try {

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // externí entity nenačítat, pokud to parser podporuje
            try {
                // Turning off external entities is only attempted. A parser that rejects these
                // features throws a SAXException, which is ignored, and the parse then runs with
                // the parser's defaults.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
            }
            /* Create a new ContentHandler and apply it to the XML-Reader*/
            // moderní vstup a nahrávání do handleru
            HelixXMLHandler handler = new HelixXMLHandler(game);
            xr.setContentHandler(handler);

            // The parse calls the handler synchronously while it reads the stream. If it throws,
            // the close below is skipped and the error is only logged.
            xr.parse(new InputSource(file));
            // ok uzavri soubor
            file.close();

        } catch (Exception e) {
            Log.e("XML Parsing Excpetion = ", String.valueOf(e));
        }
    }
}
