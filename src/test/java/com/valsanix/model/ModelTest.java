/*
 * Checks that JsonObjectMapper.parseTour reads a fixed tour JSON into the model, and how Tour
 * handles layers. The layer test covers search results kept as a layer of their own and layers
 * toggled off and on, with their effect on filteredLocations and colorForLocation. Each test
 * parses a fresh Tour, so layer changes never carry over.
 */
package com.valsanix.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valsanix.services.json.JsonObjectMapper;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

/** The tour model as the app reads it from the server's JSON, and the tour's layers. */
public class ModelTest {
    /**
     * Three locations, two English and one Spanish; only location 102 has a beacon, with major and
     * minor given as strings and a beacon_range.
     */
    private static final String TOUR = """
            {"id":7,"title":"Squares","city":{"name":"Savannah","state":"GA"},
             "languages":[{"code":"EN","label":"English"},{"code":"ES","label":"Español"}],
             "layers":[{"id":1,"title":"Squares","color":"2E7D32"},{"id":2,"title":"Parks","color":"1565C0"}],
             "route":[{"lat":32.0774,"lng":-81.0931},{"lat":32.0688,"lng":-81.0955}],
             "locations":[
              {"id":101,"language":"EN","title":"Chippewa Square","subtitle":"Bull Street","description":"A bench","layer_id":1},
              {"id":102,"language":"EN","title":"Forsyth Park","subtitle":"The fountain","description":"Oaks","layer_id":2,
               "beacon":{"uuid":"7A1E2C44","major":"100","minor":"2","beacon_range":3.5}},
              {"id":111,"language":"ES","title":"Plaza Chippewa","subtitle":"Calle Bull","description":"Un banco","layer_id":1}]}""";

    private static Tour tour() {
        return new JsonObjectMapper().parseTour(TOUR, "squares");
    }

    private static List<Long> shown(Tour tour) {
        // Ids from filteredLocations in order; with EN current, the Spanish location 111 never
        // appears.
        return tour.filteredLocations().stream().map(Location::getId).collect(Collectors.toList());
    }

    @Test
    public void mapperReadsCityLanguagesLayersRouteAndBeacon() {
        Tour tour = tour();
        // The token passed to parseTour is set on the locations, though the JSON has none.
        assertEquals("squares", tour.getLocations().get(0).getTourToken());
        assertEquals("Savannah GA", tour.getCity().getName() + " " + tour.getState());
        assertEquals("ES Español", tour.getLanguages().get(1).getCode() + " " + tour.getLanguages().get(1).getLabel());
        // The JSON names no current language, yet EN is expected.
        assertEquals("EN", tour.getCurrentLanguageCode());
        Layer parks = tour.getLayers().get(1);
        assertEquals("2 Parks 1565C0", parks.getId() + " " + parks.getName() + " " + parks.getColor());
        assertEquals(-81.0955, tour.getRoute().get(1).getLng(), 0);
        assertEquals(32.0688, tour.getRoute().get(1).getLat(), 0);
        Beacon beacon = tour.getLocations().get(1).getBeacon();
        assertTrue(tour.hasBeacons());
        // beacon_range comes back through getBeaconRadius, and the string major and minor print as
        // 100 and 2.
        assertEquals("7A1E2C44 100 2 3.5", beacon.getUuid() + " " + beacon.getMajor() + " " + beacon.getMinor()
                + " " + beacon.getBeaconRadius());
    }

    @Test
    public void keptSearchLayerShowsItsMatchesUntilRemovedAndToggledLayersHide() {
        Tour tour = tour();
        // a second query, submitted without closing the first, gets its own layer
        assertEquals(1, tour.searchLocations("bench"));
        // Each query returns its match count; the second replaces the first, since the kept layer
        // is named after the second query and given id 1000.
        assertEquals(1, tour.searchLocations("fountain"));
        tour.clearSearchAndKeepLayer(true);
        Layer search = tour.getLayers().get(2);
        assertEquals("1000 fountain", search.getId() + " " + search.getName());

        // With layer 2 toggled off, location 102 still shows because it matches the kept search
        // layer, and its color becomes 000000.
        tour.toggleLayer(2L);
        assertEquals(List.of(101L, 102L), shown(tour));
        assertEquals("000000", tour.colorForLocation(tour.getLocations().get(1)));

        // Removing the search layer leaves 102 hidden by the toggled-off layer 2 and returns its
        // color to that layer's 1565C0; toggling layer 2 again shows it.
        tour.removeLayer(search.getId());
        assertEquals(2, tour.getLayers().size());
        assertEquals(List.of(101L), shown(tour));
        assertEquals("1565C0", tour.colorForLocation(tour.getLocations().get(1)));
        tour.toggleLayer(2L);
        assertEquals(List.of(101L, 102L), shown(tour));
    }
}
