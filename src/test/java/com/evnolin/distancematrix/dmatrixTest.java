/*
 * Tests a tool that reads a lat,lon CSV and writes a square CSV of route distances beside it,
 * named with a _dmatrix suffix. Each test passes points through dmatrix.main, then checks either
 * the written matrix or the exception and the missing file.
 */
package com.evnolin.distancematrix;

import com.graphhopper.util.Helper;
import com.opencsv.CSVReader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.*;

// Surefire runs these in stubs/, where ./graphhopper/ holds the stand-in map.
public class dmatrixTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * TemporaryFolder.newFile throws if the file already exists, so this helper can be called only
     * once per test.
     */
    private String run(String csv) throws Exception {
        File in = folder.newFile("points.csv");
        Files.write(in.toPath(), csv.getBytes("UTF-8"));
        dmatrix.main(new String[]{in.getPath()});
        return new File(folder.getRoot(), "points_dmatrix.csv").getPath();
    }

    @Test
    public void writesMatrixOfEveryOrderedPairAndLoadsGraphOnSecondRun() throws Exception {
        // The prepared graph is cleared so the first run starts without one, and the second run
        // finds what the first left.
        Helper.removeDir(new File("graphhopper/north-america_canada_ontario-gh"));
        String out = run("lat,lon\n43.6519,-79.3830\n43.6481,-79.3770\n43.6500,-79.3859\n");
        List<String[]> rows = new CSVReader(new FileReader(out)).readAll();
        assertEquals(3, rows.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(3, rows.get(i).length);
            for (int j = 0; j < 3; j++) {
                double d = Double.parseDouble(rows.get(i)[j]);
                // The diagonal must be exactly zero and every other cell strictly positive.
                assertTrue(i == j ? d == 0 : d > 0);
            }
        }
        // Middle Street runs one way, from the first point's street to the second's: the way back is longer.
        assertTrue(Double.parseDouble(rows.get(0)[1]) < Double.parseDouble(rows.get(1)[0]));

        new File(out).delete();
        // Stripping the suffix gives back points.csv, the same input.
        dmatrix.main(new String[]{out.replace("_dmatrix", "")});
        // assertArrayEquals compares the nested rows cell by cell, so the second output must match
        // the first as text.
        assertArrayEquals(rows.toArray(), new CSVReader(new FileReader(out)).readAll().toArray());
    }

    @Test
    public void unroutablePointFailsAndLeavesNoOutputFile() throws Exception {
        try {
            run("lat,lon\n43.6519,-79.3830\n10,10\n");
            fail("an unroutable pair must fail the run");
        } catch (IllegalStateException e) {
            // With only two data points, the message names the pair from the first to the second.
            assertTrue(e.getMessage().contains("row 1 to row 2"));
        }
        assertFalse(new File(folder.getRoot(), "points_dmatrix.csv").exists());
    }
}
