package unnamed

// The parts of a ShapeFill that its constructor takes and its getters hand back; nothing reads
// them further in the app.
interface FillPaint

interface PathShape

interface StrokeStyle

interface PointValue

interface MarkerValue
