package com.evnolin.distancematrix;

import com.graphhopper.GHRequest;
import com.graphhopper.GHResponse;
import com.graphhopper.GraphHopper;
import com.graphhopper.PathWrapper;
import com.graphhopper.reader.osm.GraphHopperOSM;
import com.graphhopper.routing.util.EncodingManager;
import com.graphhopper.util.Instruction;
import com.graphhopper.util.InstructionList;
import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import java.io.FileReader;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class dmatrix {
    public static void main(String[] args) throws Exception {


        // Create GraphHopper instance
        GraphHopper hopper = new GraphHopperOSM().forDesktop();

        hopper.setDataReaderFile("./graphhopper/north-america_canada_ontario.pbf");
        hopper.setGraphHopperLocation("./graphhopper/north-america_canada_ontario-gh");

        // The "car" encoder must match the vehicle named in each request.
        hopper.setEncodingManager(new EncodingManager("car"));
        // The graph is built into the -gh folder on the first run and loaded from it on later
        // runs.
        hopper.importOrLoad();


        String inFile = args[0];
        CSVReader reader = new CSVReader(new FileReader(inFile));

        List<String[]> testList = reader.readAll();
        reader.close();

        // The header row is dropped, so a CSV of a header plus 3 points gives a 3x3 matrix.
        double[][] distanceMatrix = new double[testList.size()-1][testList.size()-1];

        // Compute the distance matrix for the given points; the first row of the CSV is skipped as a header.
        // The first column is passed as latitude and the second as longitude.
        for (int currentOrig = 1; currentOrig < testList.size() ; currentOrig++){ //Start points vector
            // Every ordered pair is routed, including a point to itself, because A to B and B to A
            // can differ.
            for (int currentDest = 1; currentDest < testList.size(); currentDest++){ //End points vector
                GHRequest req = new GHRequest(Float.parseFloat(testList.get(currentOrig)[0]),Float.parseFloat(testList.get(currentOrig)[1]),Float.parseFloat(testList.get(currentDest)[0]),Float.parseFloat(testList.get(currentDest)[1])).
                        setWeighting("fastest").
                        setVehicle("car").
                        setLocale(Locale.US);
                GHResponse rsp = hopper.route(req);

                // first check for errors
                if (rsp.hasErrors()) {
                    // One unroutable pair ends the whole run with its errors, so no output file is written at all.
                    throw new IllegalStateException("Cannot route CSV row " + currentOrig + " to row " + currentDest + ": " + rsp.getErrors());
                }

                // use the best path, see the GHResponse class for more possibilities.
                PathWrapper path = rsp.getBest();

                // points, distance in meters and time in millis of the full path
                path.getPoints();
                double distance = path.getDistance();
                path.getTime();

                InstructionList il = path.getInstructions();
                // iterate over all turn instructions
                for (Instruction instruction : il) {
                    instruction.getDistance();
                }
                // or get the json
                il.createJson();

                // or get the result as gpx entries:
                il.createGPXList();
                
                // Subtracting 1 undoes the header offset, so CSV row k maps to matrix index k-1.
                distanceMatrix[currentOrig-1][currentDest-1] = distance;
            }
        }

        // Write the distance matrix to a CSV file next to the input file.
        CSVWriter csvWriter = new CSVWriter(new FileWriter(args[0].replace(".csv", "") + "_dmatrix.csv"));
        for (int i = 0; i < distanceMatrix.length; i++){
           // Arrays.toString yields "[0.0, 1520.3]", so the brackets are stripped and the text is
           // split on commas, which leaves a leading space on every cell after the first, as in "
           // 1520.3".
           csvWriter.writeNext(Arrays.toString(distanceMatrix[i]).replace("[", "").replace("]", "").split(","));
            }
        csvWriter.close();
        }
}
