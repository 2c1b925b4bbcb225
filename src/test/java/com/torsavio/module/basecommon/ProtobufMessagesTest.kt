/*
 * Round-trips a ReportStatus holding one BD_09 LocationPoint through toByteArray and Wire's
 * parseFrom, and checks that a LocationPoint built without lat throws IllegalStateException.
 */
package com.torsavio.module.basecommon

import com.garvidor.didi.protobuf.AppPage
import com.garvidor.didi.protobuf.CoordinateType
import com.garvidor.didi.protobuf.LocationPoint
import com.garvidor.didi.protobuf.ReportStatus
import com.squareup.wire.Wire
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ProtobufMessagesTest {

    @Test
    fun reportWithLocationRoundTripsThroughWire() {
        val point = LocationPoint.Builder().lng(121.47).lat(31.23).setCoordinateType(CoordinateType.BD_09)
            .source("gps").setTimestamp(1700000000000L).build()
        val report = ReportStatus.Builder().setSequence(7).setDeviceId("d1").setAppPage(AppPage.IN_SERVICE)
            .setLocations(listOf(point)).build()

        val decoded = Wire().parseFrom(report.toByteArray(), ReportStatus::class.java)

        // Whole-message equality covers every field; the point and coordinateType checks narrow a
        // failure to the nested message.
        assertEquals(report, decoded)
        assertEquals(point, decoded.locations[0])
        assertEquals(CoordinateType.BD_09, decoded.locations[0].coordinateType)
    }

    @Test
    fun locationPointWithoutLatitudeIsRefused() {
        // The test holds lat as required: only lng is set, so build must throw.
        assertThrows(IllegalStateException::class.java) { LocationPoint.Builder().lng(121.47).build() }
    }
}
